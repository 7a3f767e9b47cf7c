/*
 * Room database over the RecordDataBean table at schema version 1, reached through one lazily
 * built process-wide instance whose DAO serves the record queries.
 */
package com.obtafen.customerservice.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [RecordDataBean::class], version = 1)
abstract class RecordDatabase : RoomDatabase() {
    abstract fun chatRecordDao(): ChatRecordDao

    companion object {
        @Volatile
        private var INSTANCE: RecordDatabase? = null
        @JvmStatic
        fun getDatabase(context: Context): RecordDatabase {
            // Returns the cached instance without locking once it is set; otherwise builds it
            // under the companion's lock.
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the stored instance from holding an Activity.
                val db = Room.databaseBuilder(
                    context.applicationContext,
                    RecordDatabase::class.java,
                    "record_database"
                ).build()
                INSTANCE = db
                db
            }
        }
    }
}
