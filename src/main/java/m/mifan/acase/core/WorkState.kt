/*
 * Immutable snapshot of a device's work mode, recording and card state.
 */
package m.mifan.acase.core

class WorkState(
    val mode: WorkMode,
    val recording: Boolean,
    val recTime: Int,
    val hasSdcard: Boolean,
    val res: String,
    val version: String,
    val gpsMode: Boolean,
    val freeNumber: Int
)
