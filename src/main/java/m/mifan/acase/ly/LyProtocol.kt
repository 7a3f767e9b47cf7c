package m.mifan.acase.ly

/**
 * Both stream URLs below are built from this address, so changing it moves both.
 */
const val API_HOST_IP_LY: String = "192.168.1.254"

const val LY_URL_PHOTO: String = "http://$API_HOST_IP_LY:8192"

/**
 * Live video is served over RTSP on port 554, and photos over HTTP on port 8192.
 */
const val LY_URL_VIDEO: String = "rtsp://$API_HOST_IP_LY:554/xxx.mp4"

/**
 * 拍照
 */
public const val LY_WORK_MODE_PHOTO: Int = 0
/**
 * 录像
 */
public const val LY_WORK_MODE_VIDEO: Int = 1
/**
 * 回放模式
 */
public const val LY_WORK_MODE_PLAYBACK: Int = 2
/**
 *延时摄影
 */
public const val LY_WORK_MODE_VIDEO_TIMESLAPE: Int = 3
/**
 * 定时拍照
 */
public const val LY_WORK_MODE_PHOTO_TIMER: Int = 4
/**
 * 慢录
 */
public const val LY_WORK_MODE_VIDEO_SLOW: Int = 5
/**
 * 连拍
 */
public const val LY_WORK_MODE_PHOTO_BLURt: Int = 6
/**
 * 未知模式
 */
public const val LY_WORK_MODE_NONE: Int = -1

/**
 * 卡状态 移除
 */
public const val CARD_STATE_REMOVE: Int = 0
/**
 * 卡状态 插入
 */
public const val CARD_STATE_INSERTED: Int = 1
/**
 * 卡状态 锁定
 */
public const val CARD_STATE_LOCKED: Int = 2

/**
 * 卡文件系统 初始化出错
 */
public const val CARD_FS_ERROR_: Int = 0
/**
 * 卡文件系统 不认识 的格式
 */
public const val CARD_FS_UNKOWN_FORMAT: Int = 1
/**
 * 卡文件系统 未格式化
 */
public const val CARD_FS_UNFORMATTED: Int = 2
/**
 * 卡文件系统未初始化
 */
public const val CARD_FS_NOT_INIT: Int = 3
/**
 * 卡文件系统 初始化成功
 */
public const val CARD_FS_INIT_OK: Int = 4
/**
 * 卡文件系统 文件个数饱和
 */
public const val CARD_FS_NUM_FULL: Int = 5

/**
 * 文件操作错误 空间满了
 */
public const val LY_ERROR_CODE_STORAGE_FULL: Int = -11
/**
 * 文件操作错误 文件夹已经满了
 */
public const val LY_ERROR_CODE_FOLDER_FULL: Int = -12
/**
 * 文件操作错误 电影满了
 */
public const val LY_ERROR_CODE_MOVIE_FLL: Int = -7
/**
 * 文件操作错误 未知
 */
public const val LY_ERROR_CODE_UNKNOWN: Int = -13
/**
 * 紧急录像 前缀标识
 */
public const val LY_FILE_EMR_PATH_MARK: String = "EMR"
/**
 * 电池充电中
 */
public const val LY_BATTERY_CHARGING: Int = -1
/**
 * 电池满电
 */
public const val LY_BATTERY_FULL: Int = 0
/**
 * 电池高电
 */
public const val LY_BATTERY_HEIGHT: Int = 1
/**
 * 电池中电
 */
public const val LY_BATTERY_MED: Int = 2
/**
 * 电池低电
 */
public const val LY_BATTERY_LOW: Int = 3
/**
 * 电池快要没电
 */
public const val LY_BATTERY_EMPTY: Int = 4

/**
 * 获取SD卡剩余容量
 */
public const val CMD_GET_SDCARD_FREE_SPACE: Int = 3017
/**
 * 获取SD卡状态
 */
public const val CMD_GET_CARD_STATE: Int = 3024
/**
 * 获取WIFI SSID&Password
 */
public const val CMD_GET_WIFI_INFO: Int = 3029
/**
 * 获取当前的Photo的分辨率列表
 */
public const val CMD_GET_RESOLUTION: Int = 3030
/**
 * 保存设置
 */
public const val CMD_SAVE_MENU: Int = 3021
/**
 * 获取当前设置信息
 */
public const val CMD_GET_SETTING_MENU: Int = 3031
/**
 * 修改WIFI ssid
 */
public const val CMD_SET_WIFI_SSID: Int = 3003
/**
 * 修改WIFI password
 */
public const val CMD_SET_WIFI_PASS: Int = 3004
/**
 * 同时修改WIFI SSID & Password
 */
public const val CMD_SET_WIFI_SSID_PASS: Int = 3032
/**
 * 获取支持的功能
 */
public const val CMD_GET_ALL_SUPPORT_VALUE: Int = 3014

/**
 * 录像分辨率
 */
public const val CMD_VIDEO_RESOLUTION: String = "2002"
/**
 * 录像循环录影
 */
public const val CMD_LOOP_RECORD: String = "2003"
/**
 * 拍摄分辨率
 */
public const val CMD_PHOTO_RESOLUTION: String = "1002"

/**
 * These are protocol values and are not contiguous. Record start is 1 and stop is 8, so no value
 * can be derived from another.
 */
public const val CAMERA_ACTION_NOTIFICATION: Int = 3020

public const val RECORD_TIME_NOTIFICATION: Int = 2020

public const val NOTIFICATION_RECORD_START: Int = 1

public const val NOTIFICATION_RECORD_STOP: Int = 8

/**
 * Camera ids run 0 to 3: front, rear, and the two combined orders.
 */
public const val CAMERA_ID_F: Int = 0

public const val CAMERA_ID_R: Int = 1

public const val CAMERA_ID_FR: Int = 2

public const val CAMERA_ID_RF: Int = 3
