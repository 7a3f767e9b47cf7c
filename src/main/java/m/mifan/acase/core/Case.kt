/*
 * Defines the base for a connected camera: subclasses implement each device operation as a suspend
 * call, while this class keeps the recording flag, the current work mode and a single Event
 * listener. A caller binds the listener with bindEvent against a lifecycle owner. Subclasses then
 * report through postCustomEvent, syncResolutionChange and setShutterResult, which reach that
 * listener, or are dropped when none is bound. setShutterResult turns a case mode and a start/stop
 * flag into an action code with getShutterAction before it builds the ShutterResult.
 */
package m.mifan.acase.core

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.upload.Callback
import m.mifan.acase.ly.LyProtocol

abstract class Case {
    /**
     * Only subclasses can change this; nothing in this class writes it.
     */
    var isRecording = false
        protected set

    /**
     * Starts as WorkMode(-1, "") and changes only through the syncCurrentWorkMode helpers.
     */
    var currentWorkMode : WorkMode = WorkMode(-1,"")
        protected set

    abstract fun release()

    abstract fun getChip(): Chip

    abstract val workModeList: Array<WorkMode>

    open fun caseModeToWorkMode(mode: Int) : String {
        return ""
    }

    open fun workModeToCaseMode(mode: String): Int {
        return -1
    }

    abstract suspend fun syncTime()

    abstract suspend fun connectTo(): DeviceInfo?

    abstract suspend fun capture(mode: Int, work: Boolean): Boolean

    abstract suspend fun record(mode: Int, work: Boolean): Boolean

    /**
     * The default -1 equals CASE_MODE_NONE.
     */
    open suspend fun getWorkMode(): Int {
        return -1
    }

    abstract suspend fun setWorkMode(mode: WorkMode): Result

    abstract suspend fun setWorkMode(mode: Int): Result

    /**
     * True only for case modes 5 to 8. For example, 7 (burst) gives true, while video modes 1 to 4
     * and playback 9 give false.
     */
    fun isPhotoMode(mode: Int): Boolean {
        return mode == CASE_MODE_PHOTO || mode == CASE_MODE_PHOTO_TIMER ||
            mode == CASE_MODE_PHOTO_BLURT || mode == CASE_MODE_PHOTO_AUTO
    }

    open fun getMaxLoopRecordTime(): Int = -1

    open suspend fun getMaxRecordDuration() : Int {
        return 0
    }

    abstract suspend fun getBatteryInfo(): Int

    abstract suspend fun formatSDCard(): Result

    //清除设置
    abstract suspend fun reset(): Result

    abstract suspend fun setWifiInfo(name: String, password: String): Result

    abstract fun checkSdcard(): Boolean

    abstract suspend fun getMediaFiles(type: Int, page: Int): List<Media>

    abstract suspend fun deleteMediaFile(path: String): Boolean

    abstract suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean>

    abstract suspend fun setParameterValue(mode: Int, name: String, value: String): Result

    abstract suspend fun setParameterValue(name: String, value: String): Result

    abstract suspend fun getParameterValues(mode: Int): Map<String, String>

    open suspend fun getParameterValues(keys: List<String>): Map<String, String> {
        return emptyMap()
    }

    abstract suspend fun getParameterValues(): LyProtocol.Result<Map<String, String>>

    open suspend fun getRecordPosition(): Int {
        return 0
    }

    abstract suspend fun getResolution(mode: Int): String

    abstract suspend fun getParameterList(mode: Int,context: Context): List<Preference>
    abstract fun isResolutionParameter(name: String): Boolean
    open suspend fun switchCamera(id: Int): LyProtocol.Response {
        return LyProtocol.Response("", 0)
    }

    open suspend fun getAllParameters(): LyProtocol.Response {
        return LyProtocol.Response("", 0)
    }

    open suspend fun updateFirmware(
        file: File,
        progressCallback: Callback
    ): Pair<Int, String> {
        return 1 to ""
    }

    abstract suspend fun getDeviceWorkState(): WorkState?

    /**
     * 绑定事件, 成功返回true, 失败返回false(已经绑定事件)
     */
    open fun bindEvent(lifecycleOwner: LifecycleOwner, event: Event): Boolean {
        // Only one listener may be bound at a time: a second call returns false and leaves the
        // first listener and its owner in place until unBindEvent clears it.
        if (caseEvent != null) return false
        caseEvent = event
        // Kept because inside the observer the name event refers to the Lifecycle.Event parameter;
        // the ON_DESTROY check compares against this listener.
        val boundEvent = event
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Drop the observer and the listener when the owner is destroyed, so its Event
                    // is never called or held after that. A listener bound since an unBindEvent
                    // belongs to another owner and stays.
                    lifecycleOwner.lifecycle.removeObserver(this)
                    if (caseEvent === boundEvent) caseEvent = null
                }
            }
        })
        return true
    }

    /**
     * Clears the listener only; the lifecycle observer added by bindEvent stays registered until
     * its owner is destroyed.
     */
    open fun unBindEvent() {
        caseEvent = null
    }

    abstract fun createPlayerDelegate(): LiveViewPlayer.Delegate?

    open fun startCameraEvent() {}

    open fun stopCameraEvent() {}

    /**
     * Every delivery helper below calls this with a safe call, so events reported while nothing is
     * bound are silently lost.
     */
    private var caseEvent: Event? = null

    protected fun postCustomEvent(event: Int) {
        caseEvent?.onCustomEvent(event)
    }

    protected fun syncCurrentWorkMode(modeValue: String) {
        // The first entry whose device value matches wins; with no match, the current mode is left
        // unchanged.
        val workMode = workModeList.find { it.device == modeValue } ?: return
        currentWorkMode = workMode
    }

    protected fun syncCurrentWorkMode(mode: WorkMode) {
        currentWorkMode = mode
    }

    protected fun syncResolutionChange(res: String, mode: Int) {
        caseEvent?.onResolutionChange(res, mode)
    }

    open fun setShutterResult(
        caseMode: Int,
        work: Boolean,
        success: Boolean,
        errorCode: Int = -1,
        freeNumber: Int = 0,
        recordTime: Int = 1
    ) {
        val action = getShutterAction(caseMode, work)
        // Goes through the open overload, so a subclass that overrides
        // setShutterResult(ShutterResult) also sees results built here; recordTime is stored in
        // value.
        setShutterResult(ShutterResult(action, success, caseMode, errorCode).also {
            it.freeNumber = freeNumber
            it.value = recordTime
        })
    }

    open fun setShutterResult(result: ShutterResult) {
        caseEvent?.onShutterResult(result)
    }

    /**
     * For example, mode 8 with work false gives ActionAutoCaptureStop, and loop mode 3 with work
     * true gives ActionStart. Playback 9 or -1 gives ActionStop whatever work is. Burst maps to
     * ActionOneShot, the same as single photo.
     */
    fun getShutterAction(caseMode: Int, work: Boolean): Int {
        if (caseMode == CASE_MODE_PHOTO) return ActionOneShot
        if (caseMode == CASE_MODE_PHOTO_AUTO) return if (work) ActionAutoCaptureStart else ActionAutoCaptureStop
        if (caseMode == CASE_MODE_PHOTO_TIMER) return ActionOneShotTimer
        if (caseMode == CASE_MODE_PHOTO_BLURT) return ActionOneShot
        // 录制模式
        if (caseMode in CASE_MODE_VIDEO..CASE_MODE_VIDEO_TIMELAPSE) return if (work) ActionStart else ActionStop
        // 其余模式
        return ActionStop
    }



    interface Event {
        fun onShutterResult(result: ShutterResult)

        fun onResolutionChange(resolution: String, mode: Int)

        fun onCustomEvent(event: Int)
    }

    /**
     * freeNumber, value and msg are set after construction. value stays 0 unless set; the
     * setShutterResult overload fills it with recordTime, which defaults to 1.
     */
    class ShutterResult(val action: Int, val success: Boolean, val caseMode: Int, val errorCode: Int = -1) {
        var freeNumber = 0 // 记录剩余照片或视频
        var value: Int = 0
        var msg: String = ""

        override fun toString(): String {
            // Leaves out errorCode, freeNumber, value and msg.
            return "ShutterResult[action=$action,success=$success,caseMode=$caseMode]"
        }
    }

}
