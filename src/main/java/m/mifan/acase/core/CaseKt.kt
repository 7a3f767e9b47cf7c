@file:JvmName("CaseKt")

package m.mifan.acase.core

// 没有设置模式
const val CASE_MODE_NONE = -1

// 视频模式
const val CASE_MODE_VIDEO = 1

// 慢动作
const val CASE_MODE_VIDEO_SLOW = 2

// 循环录制
const val CASE_MODE_VIDEO_LOOP = 3

// 延时摄影
const val CASE_MODE_VIDEO_TIMELAPSE = 4

// 拍照模式
const val CASE_MODE_PHOTO = 5

// 定时拍照
const val CASE_MODE_PHOTO_TIMER = 6

// 连拍模式
const val CASE_MODE_PHOTO_BLURT = 7

// 自动拍摄
const val CASE_MODE_PHOTO_AUTO = 8

// 回放模式
const val CASE_MODE_PLAYBACK = 9

// 无文件
const val MEDIA_TYPE_NONE = 0

// 图片文件
const val MEDIA_TYPE_PHOTO = 1

// 视频文件
const val MEDIA_TYPE_VIDEO = 2

// 所有文件
const val MEDIA_TYPE_ALL = -1

// 开始录制
const val ActionStart = 1

// 停止录制
const val ActionStop = 2

// 单张拍照
const val ActionOneShot = 3

// 定时拍照
const val ActionOneShotTimer = 4

// 自动拍摄开始
const val ActionAutoCaptureStart = 5

// 自动拍摄停止
const val ActionAutoCaptureStop = 6

// 未知错误
const val SHUTTER_ERROR_CODE_UNKNOWN = 0

/**
 * No card present. Must stay distinct from UNKNOWN (0) and STORAGE_FULL (2).
 */
const val SHUTTER_ERROR_CODE_NOCARD = 1

// 存储已满
const val SHUTTER_ERROR_CODE_STORAGE_FULL = 2

// 电量低
const val BATTERY_LOW = 1

// 电量中
const val BATTERY_MID = 2

// 电量高
const val BATTERY_MAX = 3

// 满电量
const val BATTERY_HEIGHT = 4

// 电量为空
const val BATTERY_EMPTY = 0

// 插入充电器
const val BATTERY_CHARGE = 5

// 操作类型
const val PARAM_TYPE_LIST = 1

/**
 * Parameter shown as an on/off switch, as opposed to PARAM_TYPE_LIST (1).
 */
const val PARAM_TYPE_SWITCH = 2

/**
 * Parameter type for SD card actions.
 */
const val PARAM_TYPE_SDCARD = 3

// 电量不可用
const val BATTERY_UNAVAILABLE = -1

const val PAGE_SIZE = 20
