package com.obtafen.drivingrecord.ui.message

/**
 * Payload bean for the review result of a warranty (type 15) or free-trial (type 16) application.
 * Gson fills this from the msg JSON, so each property name must match its payload key.
 */
class ApplyReviewMsgJson(
    var apply_id: String,
    var product_name: String,
    var product_line: String,
    var status: String
) {
}
