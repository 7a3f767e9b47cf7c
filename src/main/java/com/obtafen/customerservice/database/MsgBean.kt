/*
 * Immutable value holder of four strings and one integer status.
 */
package com.obtafen.customerservice.database

data class MsgBean(
    val content: String,
    val feed_type_name: String,
    val feedback_status: Int,
    val msg: String,
    val pro_model: String
)
