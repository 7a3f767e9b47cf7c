/*
 * Drives the home device screen by reacting to DeviceViewModel callbacks: a connection change
 * switches the main button between opening camera controls and a help page, and a found firmware
 * version adds an update card and button until the camera disconnects. On every resume it also
 * asks the server for a rating activity and, once the camera has connected at least once and the
 * user has neither rated nor opted out, shows a rating popup. The counters and flags that gate the
 * popup live in the mmkv store, so they persist across resumes and screens. onViewInit must run
 * first, because it builds the view model and both dialogs that later callbacks dereference with
 * !!.
 */
package com.obtafen.drivingrecord.ui.home.device

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.obtafen.commonutils.NetworkUtil
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.firmware.FirmwareVersion
import com.obtafen.drivingrecord.ui.camera.ControlActivity
import com.obtafen.drivingrecord.ui.camera.fw.FirmwareUpdateActivity
import com.obtafen.drivingrecord.ui.home.web.WebViewActivity
import com.obtafen.drivingrecord.ui.user.SupportActivity
import com.obtafen.platformapi.bean.ActivityResp
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import m.mifan.acase.core.CaseManager
import m.mifan.ui.widget.PressTextView
import m.mifan.ui.widget.dp
import m.mifan.ui.widget.dialog.MakeSureDialog
import m.mifan.ui.widget.frgament.BaseFragment

/**
 * Implements DeviceViewModel.Event so the view model created in onViewInit can call
 * onConnectionStateChange and onFoundNewFirmwareVersion.
 */
class DeviceFragment : BaseFragment(), DeviceViewModel.Event {
    private lateinit var viewModel: DeviceViewModel
    protected var userManager: UserManager = UserManager.getInstance() as UserManager
    /**
     * Non-null exactly while the firmware card is in viewContainer; showFirmwareUpdateWidget uses
     * it as the guard against adding a second card.
     */
    private var foundNewFirmwareWidget: FoundNewFirmwareWidget? = null
    /**
     * makeSureDialog asks whether to stop rating, and makeNetSureDialog warns that the rating page
     * can't open from the camera network; initDialog builds both.
     */
    private  var makeSureDialog : MakeSureDialog? = null
    private  var makeNetSureDialog : MakeSureDialog? = null
    /**
     * Created once in showGradePopupWindow and then kept; while it is non-null, getRatingActivity
     * does not build another.
     */
    private  var gradePopupWindow : GradePopupWindow? = null
    private  var smartPopupWindow : SmartPopupWindow? = null
    /**
     * Copy of the stored "connectedNum" counter, reloaded from mmkv before each use.
     */
    private var connectedNum = 0
    private var isRatingsSuccess = false
    /**
     * Set in onFragmentPause and cleared in onFragmentResume, so a resume re-shows the popup only
     * when it follows a pause.
     */
    private var isFragmentPause = false
    /**
     * Sent to WebViewActivity with the star count; getRatingActivity replaces the default with the
     * server id.
     */
    private var activityID: String = "1"
    private var reward_grade: String = ""
    private var TAG = "DeviceFragment"
    /**
     * firmwareLog and firmwareFile are set by showFirmwareUpdateWidget and read by the
     * viewActionFw button, so the button shows the last update that was found.
     */
    private var firmwareLog = ""
    private var firmwareFile = ""
    private val deviceWifIp get() = com.obtafen.commonutils.Settings.get(requireContext(), "phone_camera_address", "192.168.1.33")

    override fun layout(): Int {
        return R.layout.frg_home_device
    }

    /**
     * The order matters: the view model and dialogs must exist before any click or callback can
     * reach them.
     */
    override fun onViewInit() {
        super.onViewInit()
        viewModel = DeviceViewModel(this, requireContext())
        viewModel.init(this)
        initDialog()
        // changeUI sets the selected state, which means connected. A tap then opens
        // ControlActivity unless viewModel.connecting is true, in which case it is ignored.
        // Unselected, it opens the no-device help page.
        requireView().findViewById<PressTextView>(R.id.viewActionConnection).setOnClickListener {
            val viewActionConnection = requireView().findViewById<PressTextView>(R.id.viewActionConnection)
            if(viewActionConnection.isSelected){
                if (viewModel.connecting) {
                    return@setOnClickListener
                }
                startActivity(Intent(requireContext(), ControlActivity::class.java))
            }else{
                startActivity(Intent(requireContext(), NoMatchDeviceHelpActivity::class.java))
            }
        }
        requireView().findViewById<PressTextView>(R.id.viewActionFw).setOnClickListener {
            // The dialog shows firmwareLog, and its upgrade button closes the dialog before
            // opening the update screen with firmwareFile.
            FoundNewFirmwareDialog(requireContext()).also { dialog ->
                dialog.findViewById<View>(R.id.viewActionUpgrade).setOnClickListener {
                    dialog.dismiss()
                    FirmwareUpdateActivity.open(requireContext(), firmwareFile)
                }
            }.show(firmwareLog)
        }

        requireView().findViewById<ImageView>(R.id.customerService).setOnClickListener {
             val intent= Intent(context, SupportActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * Both requests run on every resume, so the rating popup can appear each time the screen
     * returns.
     */
    override fun onResume() {
        super.onResume()
        haveGift()
        getRatingActivity()
    }

    /**
     * Reloads the flags and re-shows an existing popup only after a pause, and only if the user
     * has neither opted out nor rated. It never creates the popup; only showGradePopupWindow does.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        val giftgoaway = mmkv.decodeBool("giftgoaway",false)
        isRatingsSuccess = mmkv.decodeBool("isRatingsSuccess",false)
        if(gradePopupWindow !=null){
            if(giftgoaway == false && isRatingsSuccess == false && isFragmentPause && gradePopupWindow != null){
                gradePopupWindow!!.show(requireActivity(), R.layout.layout_pop_window_firemware, Gravity.TOP,100000)
            }
        }
        isFragmentPause = false
    }
    /**
     * Hides the popup while the fragment is paused and records the pause so onFragmentResume can
     * restore it.
     */
    override fun onFragmentPause() {
        super.onFragmentPause()
        if(gradePopupWindow !=null){
            gradePopupWindow!!.dismiss()
        }
        isFragmentPause = true
    }

    /**
     * Sends "C580" and the device UUID. Only the success body is logged; no field of this fragment
     * changes.
     */
    fun haveGift(){
        UserApiManager.getInstance().haveGift("C580",SystemUtil.getUUID(context), object : RequestCallback<BaseResponse<Int>>() {
            override fun startRequesting() {
            }
            override fun requestFailed(code: Int, msg: String) {
                val exceptionResponse = Gson().toJson(msg)
            }
            override fun requestSuccess(t: BaseResponse<Int>) {
                val responseStr = Gson().toJson(t)
                Log.d(TAG,"是否参与过活动: "+ responseStr)
            }
            override fun requestException(apiException: ApiException) {
                val exceptionResponse = Gson().toJson(apiException)
            }
            override fun completeRequest() {
            }

        })

    }
    /**
     * Gson fills t.data as a map, so JSON numbers arrive as Double, which is why id is cast to
     * Double. reward_grade must be a string for its cast to succeed.
     */
    private fun getRatingActivity(){
        UserApiManager.getInstance().getActivity("C580", object : RequestCallback<BaseResponse<ActivityResp>>() {
            override fun startRequesting() {
            }
            override fun requestFailed(code: Int, msg: String) {
                Log.d(TAG,"requestFailed: ${code}")
            }
            override fun requestSuccess(t: BaseResponse<ActivityResp>) {
                val responseStr = Gson().toJson(t.data)
                val data = t.data as LinkedTreeMap<String, Any>
                val reward_grade = data["reward_grade"] as String
                val id = data["id"] as Double
                // The id is a whole number, so it is stored without the fraction: 12, not "12.0".
                this@DeviceFragment.activityID = id.toLong().toString()
                this@DeviceFragment.reward_grade = reward_grade
                // An id of 0 shows no popup. For example, id 12.0 stores activityID "12" and then
                // tries showGradePopupWindow, unless a popup already exists.
                if(id != 0.0){
                    if(gradePopupWindow !=null){
                        return
                    }
                    showGradePopupWindow()
                }

            }
            override fun requestException(apiException: ApiException) {
                Log.d(TAG,"requestFailed: ${apiException}")
            }
            override fun completeRequest() {

            }

        })
    }

    /**
     * Shows the popup only if the store holds connectedNum ≥ 1, isRatingsSuccess false, giftgoaway
     * false and isMainFragment true. For example, before any connection connectedNum is 0 and
     * nothing happens. After the first connection it is 1, so the popup appears 500 ms later.
     */
    private fun showGradePopupWindow() {
        this.connectedNum = mmkv.decodeInt("connectedNum",0)
        this.isRatingsSuccess = mmkv.decodeBool("isRatingsSuccess",false)
        val giftgoaway = mmkv.decodeBool("giftgoaway",false)
        val isMainActivity = mmkv.decodeBool("isMainFragment",false)
        Log.d(TAG,"showGradePopupWindow connectedNum:"+connectedNum + "   isRatingsSuccess: " + isRatingsSuccess)
        if(isRatingsSuccess){
            return
        }
        if(connectedNum >=1 && isRatingsSuccess != true && giftgoaway == false){
            if(isMainActivity){
                if(gradePopupWindow == null){
                    gradePopupWindow = GradePopupWindow()
                }
                // The listener is set again on each call, replacing any earlier one on the same
                // popup instance.
                gradePopupWindow!!.setOnViewEventListener(object :
                    OnPopupWindowListener {
                    // "Later" does not close the popup; it asks through makeSureDialog whether to
                    // opt out for good.
                    override fun onClickLater() {
                        makeSureDialog!!.show()
                    }
                    override fun onClickResultWhitStarNum(starNum: Int) {
                        Log.d("TAG", "onClickResultWhitStarNum: "+starNum)
                        // On the device network, isConnectDevice shows makeNetSureDialog and returns
                        // true, so the rating page opens only when the phone is on another
                        // network. It also opens when makeNetSureDialog is null.
                        if (!isConnectDevice()){
                            WebViewActivity.startWebViewActivity(this@DeviceFragment.activityID,starNum.toString(),requireContext())
                        }

                    }
                    override fun onClick() {
                    }
                    override fun onMovingUp() {
                    }
                })
                // The show is posted 500 ms later on the main looper; a fragment left in the
                // meantime is no longer attached and shows nothing.
                Handler(Looper.getMainLooper()).postDelayed({
                    // 在需要延迟执行的代码中放置显示浮动框的操作
                    if (gradePopupWindow != null && isAdded) {
                        gradePopupWindow!!.show(requireActivity(), R.layout.layout_pop_window_firemware, Gravity.TOP, 100000)
                    }
                }, 500) // 延迟500毫秒执行显示操作

            }
        }
    }

    /**
     * Each connected=true event adds one to the stored counter, for example 0 → 1, which lets
     * showGradePopupWindow show the popup. A disconnect removes the firmware card and hides its
     * button.
     */
    override fun onConnectionStateChange(connected: Boolean) {
        changeUI(connected)
        if(connected){
            connectedNum = mmkv.decodeInt("connectedNum",0)
            mmkv.encode("connectedNum",connectedNum + 1)
        }
        if (!connected) {
            removeFirmwareUpdateWidget()
        }
    }

    /**
     * Forwards every report; showFirmwareUpdateWidget ignores it while a card is already shown.
     */
    override fun onFoundNewFirmwareVersion(
        currentVersion: String,
        info: FirmwareVersion.FirmwareInfo,
        fwFile: String
    ) {
        showFirmwareUpdateWidget(currentVersion, info, fwFile)
    }

    /**
     * Equal addresses mean the phone is on the camera's network. Returns true only when it also
     * shows makeNetSureDialog.
     */
    private fun isConnectDevice(): Boolean {
        val ip = NetworkUtil.getlocalip(requireContext())

        if(ip!=null && ip == deviceWifIp){
            if(makeNetSureDialog !=null){
                makeNetSureDialog!!.show()
                return true
            }
        }
        return false
    }

    /**
     * Runs once per onViewInit and replaces both dialogs and their actions.
     */
    private fun initDialog() {
        makeSureDialog = MakeSureDialog(requireContext())
        makeSureDialog!!.setDialogBackGround(requireContext().getDrawable(R.drawable.bg_tips_find))
        makeSureDialog!!.setIcon(R.drawable.ic_use_praise)
        makeSureDialog!!.setContent(requireContext().getString(R.string.submitting_feedback_helps_us_to_optimize_the_product_and_user_experience_do_you_wish_to_continue))
        makeSureDialog!!.setContentColor(R.color.black)
        makeSureDialog!!.setCancelText(requireContext().getString(R.string.continue_to_fill_in))
        makeSureDialog!!.setSureText(requireContext().getString(R.string.opt_out))
        makeSureDialog!!.setMargin(600)
        makeSureDialog!!.setOnDialogAction(object :MakeSureDialog.OnDialogAction{
            override fun onCancel() {
                makeSureDialog!!.dismiss()
            }
            // The sure button, labelled opt_out, stores giftgoaway=true, so neither
            // showGradePopupWindow nor onFragmentResume shows the popup again. It then closes the
            // popup. The cancel button only closes the dialog and leaves the popup open.
            override fun onSure() {
                makeSureDialog!!.dismiss()
                mmkv.encode("giftgoaway",true)
                gradePopupWindow!!.dismiss()
            }
        })

        makeNetSureDialog = MakeSureDialog(requireContext())
        makeNetSureDialog!!.setDialogBackGround(requireContext().getDrawable(R.drawable.bg_tips_find))
        makeNetSureDialog!!.setType(3)
        makeNetSureDialog!!.setTitle(requireContext().getString(R.string.unable_to_access))
        makeNetSureDialog!!.setContent(requireContext().getString(R.string.please_switch_the_network_mode_from_the_camera_to_phone))
        makeNetSureDialog!!.setContentColor(R.color.black)
        makeNetSureDialog!!.setCancelText(requireContext().getString(R.string.got_it))
        makeNetSureDialog!!.setMargin(600)
        makeNetSureDialog!!.setOnDialogAction(object :MakeSureDialog.OnDialogAction{
            override fun onCancel() {
                makeNetSureDialog!!.dismiss()
            }
            override fun onSure() {
                makeNetSureDialog!!.dismiss()
            }
        })
    }


    /**
     * The selected flag set here decides the viewActionConnection click branch; the arrow shows
     * only while disconnected.
     */
    private fun changeUI(connected: Boolean) {
        requireView().findViewById<PressTextView>(R.id.viewActionConnection).isSelected = connected
        requireView().findViewById<PressTextView>(R.id.viewActionConnection)
            .setText(if (connected) R.string.enter_camera else R.string.join_camera)

      requireView().findViewById<ImageView>(R.id.viewIconJoinRightArrow).isVisible = !connected

    }

    /**
     * The first reported version wins until removeFirmwareUpdateWidget clears
     * foundNewFirmwareWidget.
     */
    private fun showFirmwareUpdateWidget(
        currentVersion: String,
        info: FirmwareVersion.FirmwareInfo,
        fwFile: String
    ) {
        if (foundNewFirmwareWidget != null) {
            return
        }
        // For example, "1.0" and version "1.1" give "1.0 -> 1.1", then a line break, a blank line
        // and the log text.
        firmwareLog = "$currentVersion -> ${info.version}\r\n\n${info.log}"
        firmwareFile = fwFile
        requireView().findViewById<View>(R.id.viewActionFw).isVisible = true
        val widget = FoundNewFirmwareWidget(requireContext())
            .also {
                it.setUpdateLog(firmwareLog)
                // The card uses the fwFile captured here, the same value stored in firmwareFile.
                it.setUpgradeClickHandler {
                    FirmwareUpdateActivity.open(requireContext(), fwFile)
                }
            }
        foundNewFirmwareWidget = widget
        requireView().findViewById<ConstraintLayout>(R.id.viewContainer).addView(
            widget,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).also {
                // Both sides get 16 dp; marginEnd copies the converted start value.
                it.marginStart = widget.dp(16)
                it.marginEnd = it.marginStart
            }
        )
    }

    /**
     * With no card present, it only clears the field and hides the button. Clearing the field lets
     * the next found version add a new card.
     */
    private fun removeFirmwareUpdateWidget() {
        foundNewFirmwareWidget?.apply {
            requireView().findViewById<ConstraintLayout>(R.id.viewContainer).removeView(this)
        }
        foundNewFirmwareWidget = null
        requireView().findViewById<View>(R.id.viewActionFw).isVisible = false
    }

    /**
     * Runs block and returns the receiver unchanged; unlike apply, the block has no receiver.
     */
    inline fun <T> T.applyCustom1(block: () -> Unit): T {
        block()
        return this
    }

    inline fun <T> T.applyCustom2(block: () -> Unit): T {
        block()
        return this
    }
}

/**
 * Top-level helper: when CaseManager.isEmpty() is true it opens the no-device help page and
 * returns false; otherwise it returns true and starts nothing.
 */
fun checkConnectToDevice(context: Context): Boolean {
    if (CaseManager.isEmpty()) {
        context.startActivity(Intent(context, NoMatchDeviceHelpActivity::class.java))
        return false
    }
    return true
}
