/*
 * Room database with the single DownloadTask table, kept as one process-wide instance so every
 * caller shares the same database and DAO.
 */
package m.mifan.download.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import m.mifan.download.DownloadTask

@Database(entities = [DownloadTask::class], version = 1, exportSchema = false)
abstract class DownloadTaskDataBase : RoomDatabase() {
    abstract fun dao(): DownloadTaskDao

    companion object {
        @Volatile
        private var INSTANCE: DownloadTaskDataBase? = null

        fun getInstance(context: Context): DownloadTaskDataBase {
            // Double-checked locking: the volatile read avoids the lock once built, and the second
            // null check stops two threads from each building an instance.
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the database independent of any Activity, and
                // allowMainThreadQueries lets the blocking DAO calls run on the UI thread.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    DownloadTaskDataBase::class.java,
                    "download_tasks.db"
                ).allowMainThreadQueries().build().also { INSTANCE = it }
            }
        }

        const val TABLE_NAME_TASKS = "download_task_table"
    }
}
