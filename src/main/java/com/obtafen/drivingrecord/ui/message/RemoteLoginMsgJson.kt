package com.obtafen.drivingrecord.ui.message

/**
 * Payload bean for a type 20 message: the account logged in elsewhere and from which address.
 */
class RemoteLoginMsgJson(var account: String, var login_ip: String)
