package com.obtafen.drivingrecord.bean

/** One row of the message list. */
class MessageInfo(var id: Int = 0, var title: String? = null, var content: String? = null, var isRead: Boolean = false)
