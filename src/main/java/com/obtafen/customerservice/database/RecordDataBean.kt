/*
 * Room entity for one stored record row; msgId defaults to -1 when unset.
 */
package com.obtafen.customerservice.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RecordDataBean(
    @PrimaryKey(autoGenerate = true)
    var id: Int=0,
    var userAccount: String,
    var userType: Int,
    var content: String,
    var contentType: Int,
    var date: String,
    var status: Int,
    var msgId:Int=-1
)
