/*
 * Runs the camera control screen for a connected case device. On init it reads the device's work
 * state, then keeps the live view, battery level, work mode and a running record-time display in
 * step with the screen's lifecycle and with shutter results from the device. UI actions such as
 * changeMode, shutter and switchCamera launch suspend calls on case in scope. Results come back
 * through the Case.Event overrides, which pass them to the screen's Event listener and to
 * EventBroadcast. init must run before anything reaches event, which is lateinit. The flags
 * syncCameraStateSuccess and activityVisible gate playback and battery polling, while isRecording,
 * freeRecordTime and timer hold the recording display state.
 */
package com.obtafen.drivingrecord.ui.camera

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.EventBroadcast
import com.obtafen.drivingrecord.ui.camera.album.AlbumEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import m.mifan.acase.core.Case
import m.mifan.acase.core.LiveViewPlayer
import m.mifan.acase.core.Timer
import m.mifan.acase.core.WifiStateObserver
import m.mifan.acase.core.WorkMode
import m.mifan.acase.core.WorkState
import m.mifan.acase.core.formatTime
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.acase.ly.LyProtocol
import m.mifan.download.Downloader

class ControlViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
  CaseViewModel(lifecycleOwner, context), Case.Event {
  /**
   * Names broadcast through EventBroadcast: EVENT_RECORDING after a successful start reported by
   * the device, and the GPS pair for custom events 10 and 11.
   */
  companion object {
    const val EVENT_RECORDING = "EVENT_RECORDING"
    const val EVENT_GPS_MODE_ON = "EVENT_GPS_MODE_ON"
    const val EVENT_GPS_MODE_OFF = "EVENT_GPS_MODE_OFF"
  }

  interface Event : CaseViewModel.Event {
    fun onWifiSignalLevelChange(level: Int)
    fun onBatteryLevelChange(level: Int)
    fun onRecordTimeChange(time: String)
    fun onWorkModeChange(mode: Int)
    fun onResolutionChange(resolution: String)
    fun onInitFinish(state: WorkState?)
    fun onShutterResult(result: Case.ShutterResult)
    fun onCameraLens(status: Int)
    fun onUnknownException(e: Throwable)
  }

  private lateinit var event: Event
  private var timer: Timer? = null
  /**
   * Time of the last battery poll; syncBatteryLevel starts no new poll loop within 50 seconds of
   * it.
   */
  private var lastRequestBatteryTime = 0L
  /**
   * Mode the screen wants; liveViewPlay switches the device back to it when case.currentWorkMode
   * differs.
   */
  private var workMode: WorkMode = case.currentWorkMode
  /**
   * Set on ON_PAUSE; checkAndUpdateRecordTime resyncs the timer only after more than 10 seconds in
   * the background.
   */
  private var enterBackgroundTime = 0L
  /**
   * Remaining record seconds shown after the slash; each timer tick lowers it by one, and it is
   * refetched from the device once it drops below zero.
   */
  private var freeRecordTime = 0
  private var isRecording = false
  /**
   * Lets shutter ignore a stop request that comes within 2 seconds of a start.
   */
  private var lastStartRecordTime = 0L
  private var lastDeviceWorkModeCheckJob: Job? = null

  private var activityVisible = false

  /**
   * True only when getDeviceWorkState returned a state; until then live view and battery polling
   * do nothing.
   */
  private var syncCameraStateSuccess = false

  private var liveViewPlayer: LiveViewPlayer? = null

  // Prevents overlapping refreshes of the remaining record time
  private var maxRecordDurationTaskRunning = false

  fun init(event: Event) {
    this.event = event
    WifiStateObserver(context, lifecycleOwner) { event.onWifiSignalLevelChange(it) }
    case.bindEvent(lifecycleOwner, this)
    syncCameraWorkState()
  }

  override fun onError(throwable: Throwable) {
    println("====UnknownException====")
    super.onError(throwable)
    println("==== end UnknownException====")
    event.onUnknownException(throwable)
  }

  private fun syncBatteryLevel() {
    if (!syncCameraStateSuccess) {
      return
    }
    // Stops a second loop from starting on resume while an earlier one has polled within the last
    // 50 seconds.
    if (System.currentTimeMillis() - lastRequestBatteryTime < 50 * 1000) {
      return
    }
    scope.launch {
      // activityVisible is checked only after each 50 second delay, so the loop ends at most one
      // poll after ON_PAUSE.
      while (this.isActive && activityVisible) {
        event.onBatteryLevelChange(case.getBatteryInfo())
        lastRequestBatteryTime = System.currentTimeMillis()
        delay(50 * 1000)
      }
    }
  }

  override fun release() {
    super.release()
    stopTimer()
    case.unBindEvent()
    liveViewPlayer?.detach()
    if (albumDataSourceChange) {
      EventBroadcast.broadcast(AlbumEvent.DataSourceChange())
    }
  }

  override fun onLifecycleChange(event: Lifecycle.Event) {
    super.onLifecycleChange(event)
    when (event) {
      // Order matters: activityVisible must be true before liveViewPlay and syncBatteryLevel,
      // which both check it.
      Lifecycle.Event.ON_RESUME -> {
        activityVisible = true
        liveViewPlay()
        syncBatteryLevel()
        deviceWorkModeCheck()
        checkAndUpdateRecordTime()
        initCameraLens()
      }

      Lifecycle.Event.ON_PAUSE -> {
        enterBackgroundTime = System.currentTimeMillis()
        activityVisible = false
        liveViewPlayer?.stop(true)
      }

      else -> {
      }
    }
  }

  /**
   * camera lens
   */
  fun initCameraLens() {
    scope.launch {
      // Parameter "3028" is parsed as an Int, and 5 is reported when the device does not return
      // it.
      case.getParameterValues().data["3028"]?.let {
        event.onCameraLens(it.toInt())
      } ?: event.onCameraLens(5)
    }
  }

  private fun checkAndUpdateRecordTime(now: Boolean = false) {
    // With now set, restarts the timer from the device's record position, or from 1 when that
    // position is zero or less.
    if (now) {
      scope.launch {
        stopTimer()
        val position = case.getRecordPosition()
        if (position > 0) {
          startTimer(position, case.getMaxLoopRecordTime())
        } else {
          startTimer(1, case.getMaxLoopRecordTime())
        }
      }
    } else if (enterBackgroundTime > 0 && isRecording && System.currentTimeMillis() - enterBackgroundTime > 10 * 1000) {
      scope.launch {
        freeRecordTime = case.getMaxRecordDuration()
        val position = case.getRecordPosition()
        if (position > 0) {
          stopTimer()
          startTimer(position, case.getMaxLoopRecordTime())
        }
      }
    }
  }

  fun switchCamera(id: Int) {
    scope.launch {
      case.switchCamera(id)
    }
  }

  fun getAllParameters() {
    scope.launch {
      case.getAllParameters()
    }
  }

  private fun deviceWorkModeCheck() {
    // Cancels the previous check so a slow earlier reply cannot overwrite a newer one.
    lastDeviceWorkModeCheckJob?.cancel()
    lastDeviceWorkModeCheckJob = scope.launch {
      val caseMode = case.getWorkMode()
      when (caseMode) {
        // 1: record mode, 5: capture mode
        1, 5 -> {
          // Reports only an actual change, for example device mode 5 while workMode.case is 1.
          if (caseMode != workMode.case) {
            workMode = WorkMode(caseMode, case.caseModeToWorkMode(caseMode))
            val resolution = case.getResolution(caseMode)
            event.onResolutionChange(resolution)
            event.onWorkModeChange(caseMode)
          }
        }
        else -> {
          // Any other device mode is forced back to record mode.
          changeMode(false)
        }
      }
    }
  }

  fun setUpLiveViewPlayer(viewGroup: ViewGroup, playerEvent: LiveViewPlayer.Event) {
    if (liveViewPlayer == null) {
      // When createPlayerDelegate returns null, liveViewPlayer stays null and later play and stop
      // calls do nothing; only the first call attaches.
      liveViewPlayer = case.createPlayerDelegate()?.run {
        LiveViewPlayer(scope, this).apply {
          attach(viewGroup, playerEvent)
        }
      }
    }
  }

  private fun liveViewPlay() {
    if (syncCameraStateSuccess && activityVisible) {
      // When the device is in a different mode than workMode, it switches the device first and
      // then plays.
      if (case.currentWorkMode.case != workMode.case) {
        scope.launch {
          case.setWorkMode(workMode)
          liveViewPlayer?.play(workMode.device, true)
        }
      } else {
        liveViewPlayer?.play(case.currentWorkMode.device, true)
      }
    }
  }

  private fun syncCameraWorkState() {
    event.onShowLoading(true)
    scope.launch {
      val state = case.getDeviceWorkState()
      // A null state leaves the screen without live view or battery polling until a later
      // successful sync.
      syncCameraStateSuccess = state != null
      Downloader.pause()
      event.onInitFinish(state)
      if (syncCameraStateSuccess) {
        liveViewPlay()
        syncBatteryLevel()
      }
      state?.let {
        event.onWorkModeChange(it.mode.case)
        workMode = case.currentWorkMode
        // If the device is already recording, a start result (action 1) is rebuilt from recTime
        // and handled with byAction, so the timer resumes without messages or a broadcast.
        if (it.recording) {
          isRecording = true
          handlerShutterResult(Case.ShutterResult(1, true,
            case.currentWorkMode.case).apply {
            value = it.recTime
            freeNumber = it.freeNumber
          }, true)
        }
        onResolutionChange(it.res, it.mode.case)
      }
    }.invokeOnCompletion {
      event.onShowLoading(false)
    }

  }

  fun changeMode(isCapture: Boolean) {
    event.onShowLoading(true)
    val caseMode = if (isCapture) 5 else 1
    scope.launch {
      liveViewPlayer?.stop(false)
      // On failure workMode stays as it was, but the resolution is still fetched and playback
      // resumes in the device's current mode.
      val result = case.setWorkMode(caseMode)
      if (result.success) {
        workMode = case.currentWorkMode
        event.onWorkModeChange(caseMode)
      }
      val resolution = case.getResolution(caseMode)
      event.onResolutionChange(resolution)
      liveViewPlayer?.play(case.currentWorkMode.device, true)
      // Keeps the loading indicator up for 500 ms after play is requested.
      delay(500)
    }.invokeOnCompletion {
      event.onShowLoading(false)
    }
  }

  fun shutter(work: Boolean, isCapture: Boolean) {
    // A stop request within 2 seconds of the last start is dropped without any message.
    if (!isCapture && !work && System.currentTimeMillis() - lastStartRecordTime < 2000) {
      return
    }
    if (!case.checkSdcard()) {
      event.onShowMessage(R.string.no_sdcard)
      return
    }
    if (!isCapture && work) {
      lastStartRecordTime = System.currentTimeMillis()
    }
    event.onShowLoading(true)
    scope.launch {
      if (isCapture) {
        case.capture(5, work)
      } else {
        case.record(1, work)
      }
    }.invokeOnCompletion {
      event.onShowLoading(false)
    }
  }

  private fun updateMaxRecordDuration() {
    // Allows at most one refetch per second; the flag clears only after the 1 second delay.
    if (maxRecordDurationTaskRunning) {
      return
    }
    maxRecordDurationTaskRunning = true
    scope.launch {
      freeRecordTime = case.getMaxRecordDuration()
      delay(1000)
      maxRecordDurationTaskRunning = false
    }
  }

  private fun onTimerValueChange(value: Int, reset: Boolean) {
    // Example: freeRecordTime 120 and value 5 show formatTime(5)/formatTime(120), then it becomes
    // 119; at -1 it is clamped to 0 and refetched.
    if (freeRecordTime < 0) {
      freeRecordTime = 0
      updateMaxRecordDuration()
    }
    if (reset) {
      checkAndUpdateRecordTime(true)
    }
    event.onRecordTimeChange(formatTime(value) + "/" + formatTime(freeRecordTime))
    --freeRecordTime
  }

  /**
   * The Timer is created once and reused; the display is reset to 0/0 before it starts.
   */
  private fun startTimer(value: Int = -1, max: Int = -1) {
    if (timer == null) {
      timer = Timer(1000, ::onTimerValueChange)
    }
    event.onRecordTimeChange(formatTime(0) + "/" + formatTime(0))
    timer?.start(value, max)
  }

  private fun stopTimer() {
    timer?.stop()
    // Shows a zero elapsed time; this also lowers freeRecordTime by one, which is why a stop
    // result sets it to 0 afterwards.
    onTimerValueChange(0, false)
  }

  private var albumDataSourceChange = false

  // Actions: 1 recording started, 2 recording stopped, 3 photo taken
  private fun handlerShutterResult(result: Case.ShutterResult, byAction: Boolean = false) {
    event.onShowLoading(false)
    // Kept until release, which then tells the album its data changed.
    albumDataSourceChange = albumDataSourceChange || result.success && (result.action == 2
        || result.action == 3)
    if (result.success && result.action == 1) {
      freeRecordTime = result.freeNumber
      startTimer(result.value, case.getMaxLoopRecordTime())
    } else if (result.success && result.action == 2) {
      stopTimer()
      freeRecordTime = 0
    }
    // Playback restarts after record results but not after a photo.
    if (result.action != 3) {
      liveViewPlayer?.play(workMode.device, false)
    }
    event.onShutterResult(result)
    // Results replayed during sync return here, with no broadcast and no message.
    if (byAction) {
      return
    }
    if (result.success && result.action == 1) {
      EventBroadcast.broadcast(EVENT_RECORDING)
    }
    // Error code 2 shows card full and any other code except -1 shows failure; without an error
    // only successful actions 1 to 3 show a message.
    val messageId = if (result.errorCode != -1) {
      when (result.errorCode) {
        2 -> R.string.tips_card_full
        else -> R.string.tips_failure
      }
    } else {
      if (result.success) {
        when (result.action) {
          1 -> R.string.tips_start_recording_success
          2 -> R.string.tips_stop_recording_success
          3 -> R.string.tips_capture_success
          else -> -1
        }
      } else {
        -1
      }
    }
    if (messageId != -1) {
      event.onShowMessage(messageId)
    }
  }

  private fun recordingByCustom(work: Boolean) {
    scope.launch {
      case.record(1, work)
    }
  }

  override fun onShutterResult(result: Case.ShutterResult) {
    // Action -2 asks for recording to start and -3 asks for it to stop; each sends a record
    // request only when the recording state must change.
    if (result.action == -2) {
      if (!isRecording) {
        recordingByCustom(true)
      }
      isRecording = true
    } else if (result.action == -3) {
      if (isRecording) {
        isRecording = false
        recordingByCustom(false)
      }
    } else {
      handlerShutterResult(result)
      if (result.success) {
        // isRecording changes only on success: true after action 1, false after any other action.
        isRecording = result.action == 1
      }
    }
  }

  override fun onResolutionChange(new: String, mode: Int) {
    // Drops resolution updates for a mode other than workMode.
    if (workMode.case == mode) {
      event.onResolutionChange(new)
    }
  }

  override fun onCustomEvent(event: Int) {
    when (event) {
      10 -> {
        EventBroadcast.broadcast(EVENT_GPS_MODE_ON)
      }
      11 -> {
        EventBroadcast.broadcast(EVENT_GPS_MODE_OFF)
      }
    }
  }

}
