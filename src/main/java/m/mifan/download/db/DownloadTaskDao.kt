/*
 * Room data-access interface for the download task table. Inserts silently skip rows whose key
 * already exists. Deletes and updates take small partial-entity classes, and Room matches them to
 * rows by the primary key column each class carries. It also offers a status reset across the
 * whole table, a full read and a live row count.
 */
package m.mifan.download.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import m.mifan.download.DownloadTask

@Dao
interface DownloadTaskDao {
    /**
     * IGNORE means a task whose key is already stored is left as it is, with no exception and no
     * overwrite.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(tasks: List<DownloadTask>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(task: DownloadTask)

    @Delete
    fun remove(task: DownloadTask)

    @Delete(entity = DownloadTask::class)
    fun remove(remotePath: OptRemove)

    @Update(onConflict = OnConflictStrategy.REPLACE, entity = DownloadTask::class)
    fun updateProgress(receiveLength: OptReceiveLength)

    @Update(onConflict = OnConflictStrategy.REPLACE, entity = DownloadTask::class)
    fun updateState(state: OptState)

    /**
     * There is no WHERE clause, so every row in the table gets the given status.
     */
    @Query("UPDATE ${DownloadTaskDataBase.TABLE_NAME_TASKS} SET ${DownloadTask.COL_STATUS}=:state")
    fun updateAllState(state: Int)

    @Query("SELECT * FROM ${DownloadTaskDataBase.TABLE_NAME_TASKS}")
    fun getDownloadTasks(): List<DownloadTask>

    /**
     * The Flow emits a new count each time Room sees the table change.
     */
    @Query("SELECT COUNT(*) FROM ${DownloadTaskDataBase.TABLE_NAME_TASKS}")
    fun getSize(): Flow<Int>

    @Query("DELETE FROM ${DownloadTaskDataBase.TABLE_NAME_TASKS}")
    fun clear()
}
