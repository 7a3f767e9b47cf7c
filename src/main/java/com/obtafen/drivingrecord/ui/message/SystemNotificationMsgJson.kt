package com.obtafen.drivingrecord.ui.message

/**
 * Payload bean for a system notification message, holding a single content text.
 */
class SystemNotificationMsgJson(var content: String)
