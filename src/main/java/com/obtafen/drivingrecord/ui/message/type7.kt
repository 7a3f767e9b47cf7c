package com.obtafen.drivingrecord.ui.message

/**
 * Payload bean for a message with a single content text.
 */
class type7(var content: String)
