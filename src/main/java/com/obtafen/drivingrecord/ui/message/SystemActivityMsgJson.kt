/*
 * Holds a url and a msg string, both mutable and set through the constructor.
 */
package com.obtafen.drivingrecord.ui.message

class SystemActivityMsgJson(
    var url : String,
    var msg : String) {

}
