package com.obtafen.customerservice.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ChatRecordDao {
    @Query("SELECT * FROM RecordDataBean WHERE userAccount = :account ORDER BY date, id")
    suspend fun queryAllRecord(account: String): List<RecordDataBean>

    @Insert
    suspend fun insert(bean: RecordDataBean): Long

    @Query("SELECT * FROM RecordDataBean WHERE msgId = :msgId LIMIT 1")
    suspend fun queryByMsgId(msgId: Int): RecordDataBean?

    @Query("SELECT * FROM RecordDataBean WHERE contentType = 6")
    suspend fun queryHotQuestions(): List<RecordDataBean>

    @Delete
    suspend fun delete(beans: List<RecordDataBean>)

    @Update
    suspend fun update(bean: RecordDataBean)

    @Query("SELECT * FROM RecordDataBean ORDER BY date DESC, id DESC LIMIT 1")
    suspend fun queryLastRecord(): RecordDataBean
}
