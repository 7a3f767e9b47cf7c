package com.obtafen.commonutils

/** One row of a selection list: its name and whether it is the chosen one. */
class SelectBean {
    var name: String = ""

    @get:JvmName("isStatus")
    var status: Boolean = false
}
