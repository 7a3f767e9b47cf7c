/*
 * Shared constants: negative custom record commands, GPS mode on and off codes, and the firmware
 * file name.
 */
@file:JvmName("LyCaseKt")

package m.mifan.acase.ly

const val LY_CASE_CUSTOM_START_RECORD = -2
const val LY_CASE_CUSTOM_STOP_RECORD = -3

const val LY_CUSTOM_GPS_MODE_ON = 10 //打开行车GPS
const val LY_CUSTOM_GPS_MODE_OFF = 11 //关闭行车GPS

const val FIRMWARE_NAME = "FW96672A.bin"
