/*
 * Adapts the generic Case API to a camera reached through LyProtocol, turning device work modes,
 * battery levels and error codes into the shared CASE_MODE_, BATTERY_ and SHUTTER_ constants.
 * connectTo reads the mode, version, card state and recording state, then starts the event loop.
 * The listener registered in init turns pushed device events into shutter results or custom
 * events. hasSdcard, version, isRecording, menuListCache and maxLoopRecordTime are cached here,
 * refreshed by connectTo and getDeviceWorkState, and read by later calls. Several operations stop
 * an active recording before they format the card, change a setting or switch mode.
 */
package m.mifan.acase.ly

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import m.mifan.acase.core.ActionStop
import m.mifan.acase.core.BATTERY_CHARGE
import m.mifan.acase.core.BATTERY_EMPTY
import m.mifan.acase.core.BATTERY_LOW
import m.mifan.acase.core.BATTERY_MAX
import m.mifan.acase.core.BATTERY_MID
import m.mifan.acase.core.BATTERY_UNAVAILABLE
import m.mifan.acase.core.CASE_MODE_NONE
import m.mifan.acase.core.CASE_MODE_PHOTO
import m.mifan.acase.core.CASE_MODE_PHOTO_BLURT
import m.mifan.acase.core.CASE_MODE_PHOTO_TIMER
import m.mifan.acase.core.CASE_MODE_PLAYBACK
import m.mifan.acase.core.CASE_MODE_VIDEO
import m.mifan.acase.core.CASE_MODE_VIDEO_SLOW
import m.mifan.acase.core.CASE_MODE_VIDEO_TIMELAPSE
import m.mifan.acase.core.Case
import m.mifan.acase.core.CaseManager
import m.mifan.acase.core.Chip
import m.mifan.acase.core.DeviceInfo
import m.mifan.acase.core.LiveViewPlayer
import m.mifan.acase.core.Media
import m.mifan.acase.core.Result
import m.mifan.acase.core.SHUTTER_ERROR_CODE_STORAGE_FULL
import m.mifan.acase.core.SHUTTER_ERROR_CODE_UNKNOWN
import m.mifan.acase.core.WorkMode
import m.mifan.acase.core.WorkState
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.textTimeValueToSecValue
import m.mifan.acase.core.upload.Callback
import m.mifan.acase.ly.player.VLCPlayerDelegate2
import java.io.File

class LyCase : Case() {
    /**
     * Holds the time of the last storage-full event, used to report at most one stop result per
     * 1000 ms burst.
     */
    private var lastRevTime = 0L//上次接收客户事件的事件
    /**
     * Returns the cached flag without asking the device, so it is only as fresh as the last
     * connectTo, getDeviceWorkState or firmware check that stored it.
     */
    override fun checkSdcard(): Boolean = hasSdcard

    /**
     * Stops the event loop before releasing the protocol, so the loop does not keep using a
     * released connection.
     */
    override fun release() {
        stopCameraEvent()
        protocol.release()
    }

    private var hasSdcard = false

    /**
     * Address and port are read from CaseManager once, when this instance is created.
     */
    private val protocol = LyProtocol(CaseManager.address, CaseManager.eventPort)

    /**
     * setParameterValue uses this to decide whether a successful change must be passed on through
     * syncResolutionChange.
     */
    override fun isResolutionParameter(name: String) = name == CMD_PHOTO_RESOLUTION || name == CMD_VIDEO_RESOLUTION

    override fun createPlayerDelegate(): LiveViewPlayer.Delegate {
        return VLCPlayerDelegate2(protocol)
    }

    override fun startCameraEvent() {
        super.startCameraEvent()
        // Cancelling the previous job keeps a single event loop per instance. The loop runs in
        // GlobalScope, so it outlives callers and only ends through stopCameraEvent or release.
        cameraEventJob?.cancel()

        cameraEventJob = GlobalScope.launch {
            protocol.startCameraEvent()
        }
    }

    override fun stopCameraEvent() {
        super.stopCameraEvent()
        protocol.stopCameraEvent()
        cameraEventJob?.cancel()
    }

    /**
     * A mode of -1 means the device did not answer, and null signals that the connection failed.
     * The DeviceInfo id joins version and mode, so version "A" in mode 1 gives "A_1".
     */
    override suspend fun connectTo(): DeviceInfo? {
        val mode = protocol.getWorkMode()
        if (mode == -1) return null

        val res = protocol.getVersion()
        version = res
        hasSdcard = protocol.hasSdcard()

        syncCurrentWorkMode(mode.toString())
        protocol.queryLiveViewUrl()
        isRecording = protocol.isRecording()

        startCameraEvent()
        return DeviceInfo(res, mode.toString(), version + "_" + mode, getChip())
    }

    private val cameraEvent = object : LyProtocol.CameraEvent {

        override fun onCameraEvent(event: Int) {
            println("=====onCameraEvent :" + event)
            // Events 1 and 2 become start and stop recording results and return early, so they are
            // never posted as custom events.
            if (event == 1) {
                setShutterResult(ShutterResult(LY_CASE_CUSTOM_START_RECORD, true, CASE_MODE_VIDEO))
                return
            }
            if (event == 2) {
                setShutterResult(ShutterResult(LY_CASE_CUSTOM_STOP_RECORD, true, CASE_MODE_VIDEO))
                return
            }
            // Only 30 and 31 are remapped; every other event code is posted unchanged.
            val target = when (event) {
                30 -> LY_CUSTOM_GPS_MODE_ON
                31 -> LY_CUSTOM_GPS_MODE_OFF
                else -> event
            }

            // Throttles storage-full reports. lastRevTime is updated on every such event, so
            // events at 0, 600 and 1700 ms report at 0 and 1700 (1700 - 600 = 1100) but not at
            // 600. The custom event is still posted each time.
            if (target == LY_ERROR_CODE_MOVIE_FLL) {
                if (System.currentTimeMillis() - lastRevTime >= 1000) {
                    setShutterResult(ShutterResult(ActionStop, true, CASE_MODE_VIDEO, SHUTTER_ERROR_CODE_STORAGE_FULL))
                }
                lastRevTime = System.currentTimeMillis()
            }

            postCustomEvent(target)
        }

        override fun onShutterResult(mode: Int, work: Boolean) {
            protocol.log("onShutterResult:mode=$mode , work=$work")
            // The device mode number is converted to a case mode before it is reported.
            setShutterResult(workModeToCaseMode(mode.toString()), work, true)
        }

        // Pushed record time and battery updates are ignored; these values are polled through
        // getRecordPosition and getBatteryInfo instead.
        override fun onRecordTimeUpdate(time: Int) {
        }

        override fun onBatteryLevelChange(level: Int) {
        }
    }

    private var cameraEventJob: Job? = null

    /**
     * Must stay below the cameraEvent declaration: initializers run in source order, and the
     * listener has to be assigned before it is handed to the protocol.
     */
    init {
        protocol.cameraEvent = cameraEvent
    }

    override fun getChip() = Chip.Ly

    /**
     * Exposes only the video and photo modes of supportWorkModeList, although workModeToCaseMode
     * can decode more.
     */
    override val workModeList: Array<WorkMode>
        get() = supportWorkModeList

    override suspend fun syncTime() {
        protocol.setDate(System.currentTimeMillis())
    }

    override suspend fun formatSDCard(): Result {
        if (protocol.isRecording()) {
            protocol.recorde(false)
        }
        return protocol.format().toResult()
    }

    override suspend fun reset(): Result {
        return protocol.reset().toResult()
    }

    override suspend fun getParameterValues(): LyProtocol.Result<Map<String, String>> {
        return protocol.getParameterValues()
    }

    override suspend fun setWifiInfo(name: String, password: String): Result {
        TODO("Not yet implemented")
    }

    /**
     * Filled lazily by ensureMenuListCache and never refreshed once non-empty.
     */
    private var menuListCache: Map<String, LyMenuItem> = mapOf()

    //最大循环录制时长，单位秒
    private var maxLoopRecordTime = -1

    /**
     * Sets maxLoopRecordTime, in seconds, from a loop-record menu index. Non-numeric input leaves
     * it unchanged, and 0 or a negative index gives 900. Otherwise the menu entry name at that
     * position is converted, so index "2" reads list[2].name. A missing entry passes null with -1
     * as the fallback.
     */
    suspend fun updateMaxLoopRecordTime(index: String) {
        val position = index.toIntOrNull() ?: return
        if (position <= 0) {
            maxLoopRecordTime = 900
            return
        }

        ensureMenuListCache()
        val list = menuListCache[CMD_LOOP_RECORD]
        val value = list?.list?.getOrNull(position)?.name
        maxLoopRecordTime = textTimeValueToSecValue(value, -1)
    }

    /**
     * Re-reads mode, record time, card and recording state and the loop-record setting, then
     * pushes the phone clock to the device. The max record time is queried only while recording
     * and is 0 otherwise.
     */
    override suspend fun getDeviceWorkState(): WorkState {
        val mode = protocol.getWorkMode()
        syncCurrentWorkMode(mode.toString())
        val recordPosition = protocol.getRecordTime()
        hasSdcard = protocol.hasSdcard()
        val isRecording = protocol.isRecording()
        val maxRecordTime: Int = if (isRecording) {
            protocol.getMaxRecordDuration()
        } else {
            0
        }

        val loopRecordIndex = protocol.getParameterValue(CMD_LOOP_RECORD)
        updateMaxLoopRecordTime(loopRecordIndex)
        protocol.setDate(System.currentTimeMillis())

        // Only video and photo are kept. Any other mode is switched to video, and if that fails
        // the state reports NONE, so the resolution lookup below uses the mode actually in force.
        val newWorkMode: Int = if (mode == LY_WORK_MODE_VIDEO || mode == LY_WORK_MODE_PHOTO) {
            mode
        } else {
            //不在模式0或1时切到模式1
            val res = protocol.setWorkMode(LY_WORK_MODE_VIDEO)
            if (res.success) {
                syncCurrentWorkMode(LY_WORK_MODE_VIDEO.toString())
                LY_WORK_MODE_VIDEO
            } else {
                syncCurrentWorkMode(LY_WORK_MODE_NONE.toString())
                LY_WORK_MODE_NONE
            }
        }

        val newMode = newWorkMode.toString()
        val mediaMode = workModeToCaseMode(newMode)

        val resolution = getResolution(mediaMode)
        return WorkState(WorkMode(mediaMode, newMode), isRecording, recordPosition, hasSdcard, resolution, version, false, maxRecordTime)
    }

    override suspend fun getWorkMode(): Int {
        return workModeToCaseMode(protocol.getWorkMode().toString())
    }

    override suspend fun switchCamera(id: Int): LyProtocol.Response {
        return protocol.switchCamera(id)
    }

    override suspend fun getAllParameters(): LyProtocol.Response {
        return protocol.getAllParameters()
    }

    /**
     * Device folder-full and storage-full codes map to the shared storage-full code, and
     * everything else to unknown. failType stays -1 on success. The 500 ms pause comes before the
     * result is reported.
     */
    override suspend fun capture(mode: Int, work: Boolean): Boolean {
        val result = protocol.capture(work)
        var failType = -1
        if (!result.success) {
            failType = when (result.code) {
                LY_ERROR_CODE_FOLDER_FULL, LY_ERROR_CODE_STORAGE_FULL ->
                    SHUTTER_ERROR_CODE_STORAGE_FULL
                else ->
                    SHUTTER_ERROR_CODE_UNKNOWN
            }
        }
        delay(500)
        setShutterResult(mode, work, result.success, failType)
        return result.success
    }

    override suspend fun record(mode: Int, work: Boolean): Boolean {
        var failType = -1
        val result = protocol.recorde(work)
        if (!result.success) {
            when (result.code) {
                // LY_ERROR_CODE_UNKNOWN is kept as a marker so the block below re-checks the real
                // recording state.
                LY_ERROR_CODE_UNKNOWN -> failType = LY_ERROR_CODE_UNKNOWN
                LY_ERROR_CODE_FOLDER_FULL, LY_ERROR_CODE_STORAGE_FULL -> failType = SHUTTER_ERROR_CODE_STORAGE_FULL
                else -> failType = SHUTTER_ERROR_CODE_UNKNOWN
            }
        }
        delay(500)
        // The max duration is only fetched after a successful start; a stop or a failure reports
        // 0.
        val maxRecordDuration: Int = if (result.success && work) {
            protocol.getMaxRecordDuration()
        } else {
            0
        }

        // With the unknown code, the device state decides. If it already reached the requested
        // state (recording after a start, idle after a stop), success is reported and true is
        // returned even though the response failed. Otherwise the code is downgraded to the shared
        // unknown code.
        if (failType == LY_ERROR_CODE_UNKNOWN) {
            val isRecording = protocol.isRecording()
            if (work && isRecording) {
                val recordTime = protocol.getRecordTime()
                setShutterResult(mode, work, true, -1, maxRecordDuration, recordTime)
                return true
            } else if (!work && !isRecording) {
                setShutterResult(mode, work, true, -1, maxRecordDuration)
                return true
            } else {
                failType = SHUTTER_ERROR_CODE_UNKNOWN
            }
        }
        val recordTime = if (result.success && work) {
            protocol.getRecordTime()
        } else 0

        // Together with the first pause, this delays the shutter result by at least 1.5 s after
        // the command returns.
        delay(1000)
        setShutterResult(mode, work, result.success, failType, maxRecordDuration, recordTime)
        return result.success
    }

    //视频最大录制时长
    override suspend fun getMaxRecordDuration(): Int {
        return protocol.getMaxRecordDuration()
    }

    //获取当前录制视频的时长
    override suspend fun getRecordPosition(): Int {
        return protocol.getRecordTime()
    }

    /**
     * A failed query gives BATTERY_UNAVAILABLE. HEIGHT and MED both map to the middle level, and
     * any value not listed is treated as charging.
     */
    override suspend fun getBatteryInfo(): Int {
        val result = protocol.getBatteryInfo()
        if (!result.success) {
            return BATTERY_UNAVAILABLE
        }

        return when (result.data) {
            LY_BATTERY_EMPTY -> BATTERY_EMPTY
            LY_BATTERY_LOW -> BATTERY_LOW
            LY_BATTERY_HEIGHT, LY_BATTERY_MED -> BATTERY_MID
            LY_BATTERY_FULL -> BATTERY_MAX
            else -> BATTERY_CHARGE
        }
    }

    override fun getMaxLoopRecordTime(): Int {
        return maxLoopRecordTime
    }

    /**
     * Stays empty until connectTo stores the device version. getDeviceWorkState and
     * getParameterList pass it on as it stands.
     */
    private var version = ""

    /**
     * Non-numeric strings and unknown numbers both give CASE_MODE_NONE.
     */
    override fun workModeToCaseMode(mode: String): Int {
        return when (mode.toIntOrNull()) {
            LY_WORK_MODE_PHOTO -> CASE_MODE_PHOTO
            LY_WORK_MODE_VIDEO -> CASE_MODE_VIDEO
            LY_WORK_MODE_PLAYBACK -> CASE_MODE_PLAYBACK
            LY_WORK_MODE_VIDEO_TIMESLAPE -> CASE_MODE_VIDEO_TIMELAPSE
            LY_WORK_MODE_PHOTO_TIMER -> CASE_MODE_PHOTO_TIMER
            LY_WORK_MODE_VIDEO_SLOW -> CASE_MODE_VIDEO_SLOW
            LY_WORK_MODE_PHOTO_BLURt -> CASE_MODE_PHOTO_BLURT
            else -> CASE_MODE_NONE
        }
    }

    /**
     * Any case mode not listed, including PLAYBACK and NONE, falls back to the device photo mode.
     * So it is not the exact inverse of workModeToCaseMode: PLAYBACK maps back to photo.
     */
    override fun caseModeToWorkMode(mode: Int): String {
        val dev = when (mode) {
            CASE_MODE_VIDEO -> LY_WORK_MODE_VIDEO
            CASE_MODE_VIDEO_SLOW -> LY_WORK_MODE_VIDEO_SLOW
            CASE_MODE_VIDEO_TIMELAPSE -> LY_WORK_MODE_VIDEO_TIMESLAPE
            CASE_MODE_PHOTO -> LY_WORK_MODE_PHOTO
            CASE_MODE_PHOTO_TIMER -> LY_WORK_MODE_PHOTO_TIMER
            CASE_MODE_PHOTO_BLURT -> LY_WORK_MODE_PHOTO_BLURt
            else -> LY_WORK_MODE_PHOTO
        }
        return dev.toString()
    }

    /**
     * Media can only be listed in playback mode, and the device is left in playback afterwards;
     * the next getDeviceWorkState switches it back to video.
     */
    override suspend fun getMediaFiles(type: Int, page: Int): List<Media> {
        //没有tf卡时，直接返回空
        if (!protocol.hasSdcard()) {
            return emptyList()
        }

        //切换工作模式前先停止录制
        if (protocol.isRecording()) {
            val res = protocol.recorde(false)
            if (res.success) {
                isRecording = false
            }
        }

        // If the switch fails, an empty list is returned instead of an error.
        val lastMode = protocol.setWorkMode(LY_WORK_MODE_PLAYBACK)
        return if (lastMode.success)
            protocol.getMediaFiles(type) else emptyList()
    }

    override suspend fun deleteMediaFile(path: String): Boolean {
        val result = protocol.deleteMediaFile(path)
        return result.success
    }

    /**
     * Deletes one path at a time with the synchronous call on the IO dispatcher. Duplicate paths
     * collapse to a single map key holding the last result.
     */
    override suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean> {
        return withContext(Dispatchers.IO) {
            paths.associate { path ->
                path to protocol.syncDeleteMediaFile(path).success
            }
        }
    }

    /**
     * Forwards directly, without stopping a recording, updating the loop time or syncing the
     * resolution as the two-argument overload does.
     */
    override suspend fun setParameterValue(mode: Int, name: String, value: String): Result {
        return protocol.setParameterValue(name, value).toResult()
    }

    /**
     * Stops any recording first. The result of that stop is not checked, and isRecording is not
     * updated.
     */
    override suspend fun setParameterValue(name: String, value: String): Result {
        if (protocol.isRecording()) {
            protocol.recorde(false)
        }

        //2003需要更新视频最大录制时间
        if (name == CMD_LOOP_RECORD) {
            updateMaxLoopRecordTime(value)
        }

        // Routes by the numeric name: the Wi-Fi SSID and password have dedicated calls, 9957 uses
        // the string setter, and everything else, including non-numeric names, goes through the
        // generic setter.
        val result = when (name.toIntOrNull()) {
            CMD_SET_WIFI_SSID -> protocol.setWifiSSID(value)
            CMD_SET_WIFI_PASS -> protocol.setWifiPassword(value)
            9957 -> protocol.setParameterValueStr(name, value)
            else -> protocol.setParameterValue(name, value)
        }

        val finalResult = result.toResult()
        // Only a successful resolution change is passed on, converted from the menu index to its
        // display name.
        if (finalResult.success && isResolutionParameter(name)) {
            val caseMode = if (name == CMD_PHOTO_RESOLUTION) {
                CASE_MODE_PHOTO
            } else {
                CASE_MODE_VIDEO
            }
            syncResolutionChange(getResolutionValue(name, value), caseMode)
        }
        return finalResult
    }

    /**
     * Only keys 3003, 3004 and 8301 produce entries; other numeric keys are skipped silently. The
     * Wi-Fi pair is fetched once and shared by both keys, unless the stored half is empty, which
     * triggers another fetch.
     */
    override suspend fun getParameterValues(keys: List<String>): Map<String, String> {
        return withContext(Dispatchers.IO) {
            val mapTemp = mutableMapOf<String, String>()
            var wifiInfoTemp: Pair<String, String> = "" to ""
            keys.forEach { key ->
                val keyValue = key.toIntOrNull() ?: -1
                // -1 doubles as the parse-failure sentinel, so a literal "-1" key is also skipped.
                if (keyValue == -1) {
                    return@forEach
                }

                when (keyValue) {
                    3003 -> {
                        if (wifiInfoTemp.first.isEmpty()) {
                            //wifi名称
                            wifiInfoTemp = protocol.getWifiInfoSync()
                        }
                        mapTemp[key] = wifiInfoTemp.first
                    }

                    3004 -> {
                        if (wifiInfoTemp.second.isEmpty()) {
                            //wifi密码
                            wifiInfoTemp = protocol.getWifiInfoSync()
                        }
                        mapTemp[key] = wifiInfoTemp.second
                    }

                    8301 -> {
                        //SD卡空余空间
                        mapTemp[key] = protocol.getSdcardFreeSpaceSync().toString()
                    }
                }
            }

            mapTemp
        }
    }

    /**
     * The cached mode is updated only when the device accepts the change.
     */
    override suspend fun setWorkMode(mode: WorkMode): Result {
        val result = protocol.setWorkMode(mode.device)
        if (result.success) {
            syncCurrentWorkMode(mode)
        }
        return result.toResult()
    }

    /**
     * Only case modes present in supportWorkModeList reach the device. Any other mode returns a
     * default Result without a device call.
     */
    override suspend fun setWorkMode(mode: Int): Result {
        val workMode = supportWorkModeList.firstOrNull { it.case == mode }
        return if (workMode != null) {
            val result = protocol.setWorkMode(workMode.device)
            if (result.success) {
                syncCurrentWorkMode(workMode)
            }
            return result.toResult()
        } else {
            Result()
        }
    }

    /**
     * Gathers all current values and the full settings menu, then builds Preference items from
     * them on the IO dispatcher.
     */
    override suspend fun getParameterList(mode: Int, context: Context): List<Preference> {
        val applicationContext = context.applicationContext
        //读取所有参数设置项内容
        val valueMap = protocol.getParameterValues().data
        //读取所有菜单设置项内容
        val menuMap = protocol.getSettingMenu()

        //获取车牌号
        val carNum = protocol.asyncSendCommandWith(9954).attr("CARNUM")
        (valueMap as? MutableMap<String, String>)?.put("9957", carNum)
        // the Wi-Fi name and password, read with 3029
        (valueMap as? MutableMap<String, String>)?.putAll(getParameterValues(listOf("3003", "3004")))

        return withContext(Dispatchers.IO) {
            loadLyParameterList(version, applicationContext, valueMap, menuMap)
        }
    }

    override suspend fun getParameterValues(mode: Int): Map<String, String> {
        val result = protocol.getParameterValues()
        return result.data
    }

    /**
     * Picks the resolution menu for the mode, reads the current index from the photo or video
     * resolution command, and returns the matching entry name, or "" if no entry has that index.
     */
    override suspend fun getResolution(mode: Int): String {
        ensureMenuListCache()
        val resolution = protocol.getResolution(menuListCache, caseModeToWorkMode(mode))
        val cmd = if (isPhotoMode(mode)) {
            CMD_PHOTO_RESOLUTION
        } else {
            CMD_VIDEO_RESOLUTION
        }
        val currentValue = protocol.getParameterValue(cmd)
        return resolution.list.find { it.index == currentValue }?.name ?: ""
    }

    /**
     * An empty menu response leaves the cache empty, so the next call asks the device again.
     */
    suspend fun ensureMenuListCache() {
        if (menuListCache.isEmpty()) {
            menuListCache = protocol.getSettingMenu()
        }
    }

    /**
     * Turns a resolution index for a given command into its display name, or "" when no entry
     * matches.
     */
    suspend fun getResolutionValue(cmd: String, index: String): String {
        ensureMenuListCache()
        val resolution = protocol.getResolutionByCmd(menuListCache, cmd)
        return resolution.list.find { it.index == index }?.name ?: ""
    }

    /**
     * Keeps only the success flag; device error codes and content are dropped.
     */
    private fun LyProtocol.Response.toResult(): Result {
        return Result(this.success)
    }

    /**
     * Returns 0 for success, 2 without a card, 3 when the battery query fails or the level is
     * empty or low, and 1 with a message for MD5, upload or upgrade failures. Exceptions from the
     * upload and upgrade commands become code 1; the checks before them are not wrapped.
     */
    override suspend fun updateFirmware(file: File, progressCallback: Callback): Pair<Int, String> {
        protocol.log("===updateFirmware 开始：$file ${file.length()}")
        val hasSdcard = protocol.hasSdcard()
        if (!hasSdcard) {
            protocol.log("===updateFirmware 中断：机器没有插卡")
            return 2 to ""
        }

        val batteryInfo = protocol.getBatteryInfo()
        if (!batteryInfo.success || batteryInfo.data == LY_BATTERY_EMPTY || batteryInfo.data == LY_BATTERY_LOW) {
            protocol.log("===updateFirmware 中断：机器电量低 ${batteryInfo.data}")
            return 3 to ""
        }

        // An empty string is treated as a failed checksum.
        val localMd5 = withContext(Dispatchers.IO) { md5OfFirmware(file) }
        if (localMd5.isEmpty()) {
            protocol.log("===updateFirmware 中断：文件MD5计算异常")
            return 1 to "文件MD5计算异常"
        }

        val firmwareUpReq = try {
            protocol.uploadFirmware(file, FIRMWARE_NAME, progressCallback)
        } catch (e: Exception) {
            return 1 to "固件上传失败，$e"
        }

        if (!firmwareUpReq.success) {
            protocol.log("===updateFirmware 中断：固件上传失败，${firmwareUpReq.content}")
            return 1 to "固件上传失败，${firmwareUpReq.content}"
        }

        protocol.log("===updateFirmware 发送指令升级中...")
        val upgradeReq = try {
            // Sends command 3013 with the local MD5 as its string argument and a timeout of 35.
            protocol.asyncSendCommandWithTimeout(3013, str = localMd5, timeout = 35)
        } catch (e: Exception) {
            return 1 to "固件升级失败，$e"
        }
        if (!upgradeReq.success) {
            protocol.log("===updateFirmware 中断：固件升级失败，${upgradeReq.content}")
            return 1 to "固件升级失败，${upgradeReq.content}"
        }
        protocol.log("===updateFirmware 结束：固件升级成功 ," + upgradeReq.content)

        return 0 to ""
    }

    /**
     * Lists video first, then photo. workModeList exposes this list, and setWorkMode(Int) accepts
     * only the modes in it.
     */
    private val supportWorkModeList = arrayOf(WorkMode(CASE_MODE_VIDEO, LY_WORK_MODE_VIDEO.toString()),
            WorkMode(CASE_MODE_PHOTO, LY_WORK_MODE_PHOTO.toString()))
}
