/*
 * Talks to the camera by sending "custom=1&cmd=N" GET queries to the device root, with an optional
 * par or str argument. Replies become Response objects, typed Results or the output of a caller's
 * converter. Response.attr pulls the text of one tag, while Element splits a reply into ordered
 * name/value lines. A separate CameraEventMessage connection on eventPort pushes notifications,
 * which processEvent forwards to cameraEvent. Several calls chain commands in a fixed order, such
 * as a change followed by save (3021), or date then time; live view URLs must be fetched with
 * queryLiveViewUrl before getLiveViewUrl returns anything.
 */
package m.mifan.acase.ly

import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import m.mifan.acase.core.BaseProtocol
import m.mifan.acase.core.CameraEventMessage
import m.mifan.acase.core.HttpProtocol
import m.mifan.acase.core.Media
import m.mifan.acase.core.upload.Callback
import m.mifan.acase.core.upload.ProgressRequestBodyWrapper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Default camera address; LyProtocol uses it when no ip is passed.
 */
const val API_HOST_IP_LY: String = "192.168.1.254"

const val LY_URL_PHOTO: String = "http://$API_HOST_IP_LY:8192"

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
 * Command ids of pushed event messages that processEvent reacts to.
 */
public const val CAMERA_ACTION_NOTIFICATION: Int = 3020

public const val RECORD_TIME_NOTIFICATION: Int = 2020

/**
 * Status of a CAMERA_ACTION_NOTIFICATION that processEvent reports as started; any other status is
 * reported as not working.
 */
public const val NOTIFICATION_RECORD_START: Int = 1

public const val NOTIFICATION_RECORD_STOP: Int = 8

public const val CAMERA_ID_F: Int = 0

public const val CAMERA_ID_R: Int = 1

public const val CAMERA_ID_FR: Int = 2

public const val CAMERA_ID_RF: Int = 3

/**
 * ip may carry a ":port" suffix. HTTP requests use ip whole, while the event socket and the live
 * view fallbacks use only the part before ':'. eventPort is the port for the event connection.
 */
open class LyProtocol(private val ip: String = API_HOST_IP_LY, private val eventPort: Int = 3333) : BaseProtocol(),
    CameraEventMessage.EventMessage {

    private val httpProtocol = HttpProtocol(true)


    /**
     * host, without a trailing slash, is used for the media file converter and the firmware
     * upload. baseUrl adds the slash for command requests and is the prefix that deleteMediaFile
     * strips from media URLs.
     */
    private val host = "http://$ip"

    private val baseUrl = "$host/"

    private var cameraEventMessage: CameraEventMessage? = null

    var cameraEvent: CameraEvent? = null

    /**
     * Any existing event connection is disconnected first, so this class keeps at most one open.
     * Incoming messages reach onEventMessage because this object is passed as the listener.
     */
    suspend fun startCameraEvent() {
        if (cameraEventMessage != null) {
            stopCameraEvent()
        }
        cameraEventMessage = CameraEventMessage(ip.substringBefore(":"), eventPort, this)
        cameraEventMessage?.connectTo()
    }

    fun stopCameraEvent() {
        cameraEventMessage?.disconnect()
        cameraEventMessage = null
    }

    /**
     * Both stay empty until queryLiveViewUrl has run, and getLiveViewUrl returns them as stored.
     */
    private var liveViewUrlVideo = ""
    private var liveViewUrlPhoto = ""
    suspend fun queryLiveViewUrl() {
        getSupportLiveViewUrl().also {
            liveViewUrlVideo = it.first
            liveViewUrlPhoto = it.second
        }
    }

    /**
     * Photo modes get the photo URL. Video modes and every other value, including non-numeric
     * ones, get the video URL.
     */
    fun getLiveViewUrl(workMode: String) = if (isPhotoMode(workMode)) {
        liveViewUrlPhoto
    } else if (isVideoMode(workMode)) {
        liveViewUrlVideo
    } else {
        liveViewUrlVideo
    }

    /**
     * True for modes 1, 5 and 3; text that is not an integer gives false.
     */
    fun isVideoMode(mode: String) = when(mode.toIntOrNull()) {
        LY_WORK_MODE_VIDEO, LY_WORK_MODE_VIDEO_SLOW, LY_WORK_MODE_VIDEO_TIMESLAPE -> true
        else -> false
    }

    /**
     * Compares the raw text, so only exactly "0", "4" or "6" match and " 0" or "00" do not, unlike
     * isVideoMode, which parses first.
     */
    fun isPhotoMode(mode: String) = mode in listOf(
        "0", "4", "6"
    )

    override fun release() {
        httpProtocol.release()
    }


    /**
     * code 0 means success, and the methods here use -1 for failures raised locally. attr returns
     * "" on failure and otherwise the text between <name> and </name>.
     */
    class Response(val content: String, val code: Int = 0) {

        val success: Boolean = code == 0

        fun attr(name: String) = if (!success) "" else
            content.sub("<$name>", "</$name>")
    }

    /**
     * Pairs converted data with the response code; data holds a fallback value when code is not 0.
     */
    class Result<T : Any>(val code: Int = 0, val data: T) {
        val success = code == 0
    }

    /**
     * Shared converter that produces Response objects for the command methods and for
     * uploadFirmware.
     */
    val converter = LyApiResponseConverter()

    /**
     * async
     */
    @Suppress("DeferredResultUnused")
    suspend fun asyncSendCommandWith(
        cmd: Any?,
        par: Any? = null,
        str: String? = null
    ): Response {

        // Builds the optional argument: par wins when both are given, str is used only when par is
        // null, and with neither nothing is added. For cmd 3001 with par 1 the query is
        // "custom=1&cmd=3001&par=1".
        val value = if (par != null) "&par=$par" else if (str != null) "&str=$str" else ""

        // Any exception, such as a failed connection, becomes Response("", -1), so callers see
        // success == false instead of a throw.
        return try {
            httpProtocol.getAsync(baseUrl, "custom=1&cmd=$cmd${value}", converter).await()
        } catch (e: Exception) {
            e.printStackTrace()
            Response("", -1)
        }
    }

    @Suppress("DeferredResultUnused")
    suspend fun asyncSendCommandWithTimeout(
        cmd: Any?,
        par: Any? = null,
        str: String? = null,
        timeout: Int
    ): Response {

        val value = if (par != null) "&par=$par" else if (str != null) "&str=$str" else ""

        // Unlike asyncSendCommandWith, this has no catch, so exceptions reach the caller.
        return httpProtocol.getAsyncWithTimeout(
            baseUrl,
            "custom=1&cmd=$cmd${value}",
            timeout,
            converter
        ).await()
    }

    /**
     * sync
     */
    fun sendCommandWith(
        cmd: Int,
        par: String? = null,
        str: String? = null
    ): Response {

        // Blocking counterpart of asyncSendCommandWith, with the same query rules and the same -1
        // fallback on exceptions.
        val value = if (par != null) "&par=$par" else if (str != null) "&str=$str" else ""

        return try {
            httpProtocol.get(baseUrl, "custom=1&cmd=$cmd${value}", converter)
        } catch (e: Exception) {
            e.printStackTrace()
            Response("", -1)
        }
    }

    /**
     * Takes ready-made query parts, so cmd 3015 with ["a=1", "b=2"] sends
     * "custom=1&cmd=3015&a=1&b=2", and an empty array sends only the cmd. The reply is parsed with
     * Jsoup, and a null body reaches converter as null. On an exception, converter(null) supplies
     * the result.
     */
    suspend fun <T> asyncSendCommand(
        cmd: Int,
        query: Array<String>,
        converter: (Document?) -> T
    ): T {
        // adapts the function to the protocol's converter interface
        val convert = object : HttpProtocol.Converter<T> {
            override fun onConvert(content: String?): T = converter(content?.let { Jsoup.parse(it) })
        }

        val cmdQuery = if (query.isNullOrEmpty()) "cmd=$cmd" else "cmd=$cmd&" + query.joinToString("&")

        return try {
            httpProtocol.getAsync(baseUrl, "custom=1&$cmdQuery", convert).await()
        } catch (e: Exception) {
            e.printStackTrace()
            converter(null)
        }
    }

    /**
     * Generic form: the caller's converter shapes the result, and on an exception it is asked for
     * its value for null content.
     */
    suspend fun <T> asyncSendCommandWith(
        cmd: Any?,
        par: Any? = null,
        str: Any? = null,
        converter: HttpProtocol.Converter<T>
    ): T {
        val value = if (par != null) "&par=$par" else if (str != null) "&str=$str" else ""

        return try {
            httpProtocol.getAsync(baseUrl, "custom=1&cmd=$cmd${value}", converter).await()
        } catch (e: Exception) {
            e.printStackTrace()
            converter.onConvert(null)
        }
    }

    /**
     * Same as above, with a timeout passed to getAsyncWithTimeout (30 unless given). Exceptions
     * are caught here, unlike in the Response-returning variant.
     */
    suspend fun <T> asyncSendCommandWithTimeout(
        cmd: Any?,
        par: Any? = null,
        str: Any? = null,
        timeout: Int = 30,
        converter: HttpProtocol.Converter<T>
    ): T {
        val value = if (par != null) "&par=$par" else if (str != null) "&str=$str" else ""

        return try {
            httpProtocol.getAsyncWithTimeout(
                baseUrl,
                "custom=1&cmd=$cmd${value}",
                timeout,
                converter
            ).await()
        } catch (e: Exception) {
            e.printStackTrace()
            converter.onConvert(null)
        }
    }

    /**
     * Command 3012 returns the version in the String tag, or "" on failure; getVersionSync does
     * the same with a blocking request.
     */
    suspend fun getVersion(): String {
        return asyncSendCommandWith(3012).let {
            if (it.success) {
                it.attr("String")
            } else ""
        }
    }

    fun getVersionSync(): String {
        return sendCommandWith(3012).let {
            if (it.success) {
                it.attr("String")
            } else ""
        }
    }


    /**
     * Command 3001 with the mode as par. After a success it pauses 300 ms before returning, so
     * callers resume only after that gap.
     */
    suspend fun setWorkMode(mode: Any?): Response {
        return asyncSendCommandWith(3001, mode).also {
            if (it.success) {
                delay(300)
            }
        }
    }

    /**
     * Command 3037, with the reported value remapped: 0, 1 and 2 all become 1, 4 becomes 0, and
     * other numbers pass through. So "2" gives 1, "4" gives 0 and "5" gives 5. A failed request or
     * a non-numeric value gives -1.
     */
    suspend fun getWorkMode(): Int {
        return asyncSendCommandWith(3037).let {
            if (it.success) {
                (it.attr("Value").toIntOrNull() ?: -1).let { mode ->
                    if (mode < 0 || mode > 2) {
                        if (mode == 4) {
                            0
                        } else mode
                    } else 1
                }
            } else -1
        }
    }


    /**
     * Sends value as par; setParameterValueStr sends its value's text as str instead. Both are
     * open for subclasses.
     */
    open suspend fun setParameterValue(cmd: Any?, value: Any?): Response {
        return asyncSendCommandWith(cmd, value)
    }

    open suspend fun setParameterValueStr(cmd: Any?, value: Any): Response {
        return asyncSendCommandWith(cmd, str = value.toString())
    }


    /**
     * Command 3014 lists settings as alternating Cmd and Status lines. Each Cmd is held until the
     * next Status, which is stored under it. A Status with no pending Cmd is dropped, and a second
     * Cmd before a Status replaces the first. For example, "<Cmd>2016</Cmd>" followed by
     * "<Status>1</Status>" gives {"2016" to "1"}. Order follows the reply, and a repeated Cmd
     * keeps its last Status.
     */
    suspend fun getParameterValues(): Result<Map<String, String>> {
        return asyncSendCommandWith(CMD_GET_ALL_SUPPORT_VALUE).let {
            if (it.success) {

                val map = linkedMapOf<String, String>()
                var key = ""

                it.toElement().let { ele ->
                    ele.attrs.forEach { attr ->
                        when (attr.name) {
                            "Cmd" -> key = attr.value
                            "Status" -> {
                                if (key.isNotEmpty()) {
                                    map[key] = attr.value
                                    key = ""
                                }
                            }
                        }
                    }
                }

                Result(it.code, map)
            } else Result(it.code, mapOf())
        }
    }

    /**
     * Same parsing as getParameterValues, but the request goes through the blocking
     * sendCommandWith.
     */
    suspend fun getParameterValuesSync(): Result<Map<String, String>> {
        return sendCommandWith(CMD_GET_ALL_SUPPORT_VALUE).let {
            if (it.success) {

                val map = linkedMapOf<String, String>()
                var key = ""

                it.toElement().let { ele ->
                    ele.attrs.forEach { attr ->
                        when (attr.name) {
                            "Cmd" -> key = attr.value
                            "Status" -> {
                                if (key.isNotEmpty()) {
                                    map[key] = attr.value
                                    key = ""
                                }
                            }
                        }
                    }
                }

                Result(it.code, map)
            } else Result(it.code, mapOf())
        }
    }

    /**
     * Device actions, each a command with a fixed par: format is 3010/1, shutdown is 3007/4 and
     * reset is 3011/1.
     */
    suspend fun format(): Response {
        return asyncSendCommandWith(3010, 1)
    }

    suspend fun shutdown(): Response {
        return asyncSendCommandWith(3007, 4)
    }

    suspend fun reset(): Response {
        return asyncSendCommandWith(3011, 1)
    }

    /**
     * Sets the date with 3005 as yyyy-MM-dd, then, only if that succeeded, the time with 3006 as
     * HH:mm:ss. Both are formatted from the same millis in the default time zone. The result is
     * the date failure or the time response.
     */
    suspend fun setDate(date: Long): Response {
        return asyncSendCommandWith(
            3005,
            str = SimpleDateFormat("yyyy-MM-dd").format(date)
        ).let {
            if (it.success) {
                asyncSendCommandWith(3006, str = SimpleDateFormat("HH:mm:ss").format(date))
            } else it
        }
    }

    /**
     * Built once from host and reused; getMediaFiles sets its type before each request.
     */
    private val mediaFileConverter by lazy(LazyThreadSafetyMode.NONE) {
        LyMediaFileResponseConverter(host)
    }

    /**
     * Command 3015 with a timeout of 60; on failure the result is whatever the converter returns
     * for null. A non-empty list is followed by an 800 ms pause before returning.
     */
    suspend fun getMediaFiles(type: Int = -1): List<Media> {
        mediaFileConverter.type = type
        return asyncSendCommandWithTimeout(
            3015,
            timeout = 60,
            converter = mediaFileConverter
        ).also {
            if (it.isNotEmpty()) delay(800)
        }
    }

    suspend fun deleteMediaFile(path: String): Response {
        // Turns a media URL back into a device path: the baseUrl prefix becomes "A:\" and slashes
        // become backslashes, so baseUrl + "DIR/a.MP4" gives "A:\DIR\a.MP4". The prefix is
        // replaced first because after the slash swap it would no longer match.
        return path.replace(baseUrl, "A:\\").replace("/", "\\").let {
            asyncSendCommandWith(4003, str = it)
        }
    }

    fun syncDeleteMediaFile(path: String): Response {
        return path.replace(baseUrl, "A:\\").replace("/", "\\").let {
            sendCommandWith(4003, str = it)
        }
    }


    /**
     * Command 1001 with par 1 to start and 0 to stop; recorde does the same with 2001.
     */
    suspend fun capture(work: Boolean): Response {
        return asyncSendCommandWith(1001, if (work) 1 else 0)
    }

    suspend fun recorde(work: Boolean): Response {
        return asyncSendCommandWith(2001, if (work) 1 else 0)
    }

    suspend fun getMaxRecordDuration(): Int {
        // No success check is needed, since a failed Response gives "" from attr, which parses to
        // 0.
        return asyncSendCommandWith(2009).let {
            it.attr("Value").toIntOrNull() ?: 0
        }
    }

    suspend fun hasSdcard(): Boolean {
        // The card counts as present when the request succeeds and Value is not "0"
        // (CARD_STATE_REMOVE); an empty Value also counts as present.
        return asyncSendCommandWith(CMD_GET_CARD_STATE).let { it.success && it.attr("Value") != "0" }
    }

    /**
     * Fetches the whole parameter map on each call; returns "" on failure or when cmd is absent.
     */
    suspend fun getParameterValue(cmd: String): String {
        getParameterValues().let {
            if (!it.success) return ""


            return it.data[cmd] ?: ""
        }
    }

    suspend fun getCardState(): Int {
        // Falls back to 0, the same value as CARD_STATE_REMOVE, on failure or a non-numeric Value.
        return asyncSendCommandWith(CMD_GET_CARD_STATE).let {
            if (it.success) {
                it.attr("Value").toIntOrNull() ?: 0
            } else 0
        }
    }

    fun getCardStateSync(): Int {
        return sendCommandWith(CMD_GET_CARD_STATE).let {
            if (it.success) {
                it.attr("Value").toIntOrNull() ?: 0
            } else 0
        }
    }

    /**
     * Command 3017 Value as a Long, or 0 on failure or if it is not numeric.
     */
    suspend fun getSdcardFreeSpace(): Long {
        return asyncSendCommandWith(CMD_GET_SDCARD_FREE_SPACE).let {
            if (it.success) {
                it.attr("Value").toLongOrNull() ?: 0L
            } else 0L
        }
    }

    fun getSdcardFreeSpaceSync(): Long {
        return sendCommandWith(CMD_GET_SDCARD_FREE_SPACE).let {
            if (it.success) {
                it.attr("Value").toLongOrNull() ?: 0L
            } else 0L
        }
    }

    suspend fun getRecordTime(): Int {
        // Command 2016 Value as an Int, or 0 on failure.
        return asyncSendCommandWith(2016).let {
            if (it.success) {
                it.attr("Value").toIntOrNull() ?: 0
            } else 0
        }
    }

    // 0:未录制 1:已录制
    suspend fun isRecording(): Boolean {
        // Reads key "2016" from the parameter map; a failed request leaves the map empty, so this
        // gives false.
        return getParameterValues().data["2016"] == "1"
    }

    /**
     * Command 3028 with id as par.
     */
    suspend fun switchCamera(id: Int): Response {
        return asyncSendCommandWith(3028, id)
    }

    suspend fun getAllParameters(): Response {
        return asyncSendCommandWith(CMD_GET_ALL_SUPPORT_VALUE)
    }

    /**
     * 获取wifi信息
     */
    suspend fun getWifiInfo(): Pair<String, String> {
        // SSID and PASSPHRASE tags of command 3029; both are "" on failure.
        return asyncSendCommandWith(CMD_GET_WIFI_INFO).let {
            if (it.success) {
                it.attr("SSID") to it.attr("PASSPHRASE")
            } else "" to ""
        }
    }

    fun getWifiInfoSync(): Pair<String, String> {
        return sendCommandWith(CMD_GET_WIFI_INFO).let {
            if (it.success) {
                it.attr("SSID") to it.attr("PASSPHRASE")
            } else "" to ""
        }
    }

    /**
     * Limits of 32 characters for the SSID and 26 for the password are checked before anything is
     * sent, and a breach returns Response("", -1). Both values go in one 3032 command as
     * "ssid:password". Only if that succeeds does 3021 save the settings, and the save response is
     * returned.
     */
    suspend fun setWifi(ssid: String, pws: String): Response {
        if(ssid.length > 32) {
            log("wifi ssid 长度不能超过32")
            return Response("", -1)
        }
        if(pws.length > 26) {
            log("wifi password 长度不能超过26")
            return Response("", -1)
        }
        return asyncSendCommandWith(CMD_SET_WIFI_SSID_PASS, str = "$ssid:$pws").let { r ->
            if (r.success) {
                asyncSendCommandWith(CMD_SAVE_MENU)
            } else r
        }
    }

    /**
     * Same length check and save step as setWifi, using 3003 for the SSID alone; setWifiPassword
     * uses 3004.
     */
    suspend fun setWifiSSID(ssid: String): Response {
        if(ssid.length > 32) {
            log("wifi ssid 长度不能超过32")
            return Response("", -1)
        }
        return asyncSendCommandWith(CMD_SET_WIFI_SSID, str = ssid).let { r ->
            if (r.success) {
                asyncSendCommandWith(CMD_SAVE_MENU)
            } else r
        }
    }

    suspend fun setWifiPassword(password: String): Response {
        if(password.length > 26) {
            log("wifi password 长度不能超过26")
            return Response("", -1)
        }
        return asyncSendCommandWith(CMD_SET_WIFI_PASS, str = password).let { r ->
            if (r.success) {
                asyncSendCommandWith(CMD_SAVE_MENU)
            } else r
        }
    }

    /**
     * 获取video 下的设置选项
     */
    suspend fun getSettingMenu(mergeVideoSize: Boolean = true): Map<String, LyMenuItem> {
        val map = linkedMapOf<String, LyMenuItem>()
        // With mergeVideoSize, a video resolution entry (2002) is first built from the 3030
        // resolution list. The 3031 "all" menu is then merged with putAll, so a 2002 entry in that
        // reply replaces the built one.
        if (mergeVideoSize) {
            LyMenuItem().also { item ->
                item.cmd = CMD_VIDEO_RESOLUTION
                item.list = getAllSupportResolution().map {
                    LyMenuItem.Option(it.index, it.name)
                }
            }.let { item ->
                map.put(item.cmd, item)
            }
        }
        val converter = LyMenuResponseConverter()

        asyncSendCommandWith(CMD_GET_SETTING_MENU, str = "all", converter = converter).also {
            map.putAll(it)
        }
        return map
    }

    /**
     * 获取摄像机支持的像素列表
     */
    suspend fun getAllSupportResolution(): List<LyResItem> {

        // Parses command 3030 into LyResItem objects; an error gives an empty list.
        return asyncSendCommandWith(CMD_GET_RESOLUTION, converter = LyResolutionResponseConverter())
    }

    /**
     * Chooses 1002 for photo modes and 2002 for every other mode; a missing entry gives an empty
     * LyMenuItem.
     */
    fun getResolution(mapMenu: Map<String, LyMenuItem>, mode: String): LyMenuItem {
        return mapMenu[if (isPhotoMode(mode)) CMD_PHOTO_RESOLUTION else CMD_VIDEO_RESOLUTION] ?: LyMenuItem()
    }

    fun getResolutionByCmd(mapMenu: Map<String, LyMenuItem>, cmd: String): LyMenuItem {
        return mapMenu[cmd] ?: LyMenuItem()
    }

    /**
     * 取到实时流流地址
     */
    suspend fun getSupportLiveViewUrl(): Pair<String, String> {
        // Command 2019 gives the video link first and the photo link second. An empty tag or a
        // failed request falls back to rtsp on port 554 and http on port 8192 at the host part of
        // ip.
        return asyncSendCommandWith(cmd = 2019).let {
            if (it.success) {
                val url1 = it.attr("MovieLiveViewLink").let {
                    if (it.isEmpty()) ("rtsp://${ip.substringBefore(":")}:554/xxx.mp4") else it
                }
                val url2 = it.attr("PhotoLiveViewLink").let {
                    if (it.isEmpty()) ("http://${ip.substringBefore(":")}:8192") else it
                }
                url1 to url2
            } else {
                "rtsp://${ip.substringBefore(":")}:554/xxx.mp4" to "http://${ip.substringBefore(":")}:8192"
            }
        }
    }

    suspend fun getAllSupportPhotoResolution(): LyMenuItem {
        // Fetches the full menu, merged video sizes included, just to return the 1002 entry.
        val map = getSettingMenu()
        return map[CMD_PHOTO_RESOLUTION] ?: LyMenuItem()
    }

    suspend fun getBatteryInfo(): Result<Int> {
        // Command 3019. The code is kept, and the level is -1 on failure or a non-numeric Value.
        // That -1 equals LY_BATTERY_CHARGING, so callers need success to tell the two apart.
        return asyncSendCommandWith(cmd = 3019).let {
            Result(it.code, if (it.success) it.attr("Value").toIntOrNull() ?: -1 else -1)
        }
    }

    /**
     * Called by CameraEventMessage for each pushed message.
     */
    override fun onEventMessage(data: String) {
        processEvent(data)
    }

    private fun processEvent(data: String) {
        // Message 2020 passes its status on as the record time. Message 3020 is reported as a
        // video shutter result that counts as working only when status is 1, so 8 gives false.
        // Other cmds are logged and ignored.
        val cmd = LyApiResponseConverter.getCmd(data)
        val status = LyApiResponseConverter.getStatus(data)

        log("processEvent:cmd=${cmd} , status=${status}")

        // 处理 cb 消息
        when (cmd) {
            RECORD_TIME_NOTIFICATION -> {
                cameraEvent?.onRecordTimeUpdate(status)
            }
            CAMERA_ACTION_NOTIFICATION -> {
                cameraEvent?.onShutterResult(LY_WORK_MODE_VIDEO, status == NOTIFICATION_RECORD_START)
            }
        }
    }

    /**
     * Listener set through cameraEvent; processEvent here calls onShutterResult and
     * onRecordTimeUpdate.
     */
    interface CameraEvent {
        // 拍摄结果，mode: video, photo
        fun onShutterResult(mode: Int, work: Boolean)

        // 录像时间更新
        fun onRecordTimeUpdate(time: Int)

        // 电池电量改变
        fun onBatteryLevelChange(level: Int)

        // 相机事件
        fun onCameraEvent(event: Int)
    }


    /**
     * Splits content into lines on the newline regex and turns each line into a name/value Attr.
     * Lines with an empty name are dropped. Order and duplicates are kept, so attr(name) gives the
     * first match or "", and attrs(name) gives all matches.
     */
    class Element(val content: String) {

        data class Attr(
            val name: String,
            val value: String
        )

        val attrs: List<Attr>

        init {
            attrs = mutableListOf<Attr>().also { ls ->
                if (content.isNotEmpty()) {
                    content.split("\\n".toRegex()).forEach { tag ->
                        val name = tag.sub("<", ">")
                        if (name.isNotEmpty()) {
                            ls.add(Attr(name, tag.sub(">", "<")))
                        }
                    }
                }
            }
        }

        override fun toString(): String {
            return attrs.joinToString()
        }

        fun attr(name: String): String {
            val a = attrs.firstOrNull { it.name == name }

            return a?.value ?: ""
        }

        fun attrs(name: String): List<Attr> {
            return attrs.filter { it.name == name }
        }

    }


    /**
     * Posts the file to host as the multipart form part "filename", with the given name and
     * octet-stream type, wrapped so callback receives upload progress. A separate client with
     * 30-second read and write timeouts sends it, and the reply goes through the shared converter.
     * Exceptions are not caught here.
     */
    suspend fun uploadFirmware(file: File, name: String, callback: Callback): Response {

        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "filename",
                name,
                RequestBody.create(MediaType.parse("application/octet-stream"), file)
            )
            .build().let { body ->
                ProgressRequestBodyWrapper(body, callback)
            }


        val request = Request.Builder()
            .url(host)
            .post(body)
            .build()

        val client = OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        return httpProtocol.postAsync(client, request, converter).await()
    }
}
