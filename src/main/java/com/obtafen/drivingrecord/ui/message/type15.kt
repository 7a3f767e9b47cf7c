package com.obtafen.drivingrecord.ui.message

/**
 * Gson fills this from the msg JSON, so each property name must match its payload key.
 */
class type15 (
    var apply_id: String,
    var product_name: String,
    var product_line: String,
    var status: String
) {
}
