/*
 * Runs the screen where a user enters a code emailed to them and confirms it. The account and an
 * action type come from the launching intent's extras. Type 0 verifies through the presenter,
 * while types 1 and 2 call UserApiManager directly and go on to verifySuccess, which forwards
 * account, code and type to the password screen. A worker thread built from the runnable field
 * counts down the seconds before the resend link becomes clickable again, and it stops early once
 * isRun is false. Before any verification, the phone's local IP is compared with a stored camera
 * address, and a match shows a dialog instead of sending anything.
 */
package com.obtafen.drivingrecord.ui.account.email

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.obtafen.commonutils.InputSoftUtil
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.commonutils.NetworkUtil
import com.obtafen.commonutils.ThemeBuilder
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.ActivityManageHelper
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.drivingrecord.ui.account.password.GetPasswdCoreActivity
import com.obtafen.drivingrecord.ui.account.password.InputPasswdCompleteRegistCoreActivity
import com.obtafen.drivingrecord.ui.account.register.RegisterActivity
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.platformapi.user.UserApiManager
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.dorbevo.eventtracking.EventTrackingApi
import m.mifan.ui.widget.TitleBarView
import m.mifan.ui.widget.VerificationAction
import m.mifan.ui.widget.VerificationCodeEditText
import m.mifan.ui.widget.dialog.MakeSureDialog

class VerifyEmailCodeCoreActivity : BaseCoreActivity<VerifyEmailPresenter<VerifyEmailVContract.Model, VerifyEmailVContract.View>, VerifyEmailVContract.View>(), VerifyEmailVContract.View, TitleBarView.TitleBarEventsListenter {
    /**
     * Account read from the "account" extra in both onCreate and initView, sent with every request
     * and forwarded to the next screen.
     */
    private var email: String? = null
    /*
    Action type for getting verification code
     */
    private var emailCodeActionType = 0
    /**
     * Filled from the input field in verifyEmailCode and kept so verifySuccess forwards exactly
     * the code that was submitted.
     */
    private var emailcode: String? = null
    /**
     * Shared with the countdown thread: while true the loop keeps ticking and its view updates
     * apply, and verifySuccess clears it so the thread exits within about a second.
     */
    private var isRun = false
    /**
     * Null until initView calls initDialog, and while null isConnectDevice never blocks
     * verification.
     */
    private var makeSureNetDialog: MakeSureDialog? = null
    /**
     * Read again on every access from settings under "phone_camera_address", passing a literal
     * default address.
     */
    val deviceWifIp get() = com.obtafen.commonutils.Settings.get(this, "phone_camera_address", "192.168.1.33")
    private var initTime = 60
    /**
     * Number of code characters expected; onVerCodeChanged disables Next while the reported count
     * is below it.
     */
    private val figureLens = 4

    /**
     * Runs on a worker thread. It puts the tips into the sent state, then sleeps one second per
     * tick and posts the remaining seconds, so a full run shows 59s down to 0s, and finally turns
     * the tips back into a clickable resend link. Every view change is posted through
     * runOnUiThread because views may only be touched on the main thread.
     */
    private val runnable = Runnable {
        runOnUiThread {
            if (this@VerifyEmailCodeCoreActivity.isRun) {
                findViewById<TextView>(R.id.tv_timer).visibility = View.VISIBLE
                val tvCodeTips = findViewById<TextView>(R.id.tv_code_tips)
                tvCodeTips.setTextColor(tvCodeTips.resources.getColor(R.color.theme_hint_text_color))
                tvCodeTips.text = tvCodeTips.resources.getString(R.string.verification_code_send)
                tvCodeTips.isClickable = false
            }
        }
        var i = 60
        // isRun is checked on each tick, so clearing it ends the loop after at most one more
        // sleep.
        while (i > 0 && this@VerifyEmailCodeCoreActivity.isRun) {
            i--
            Thread.sleep(1000)
            runOnUiThread { findViewById<TextView>(R.id.tv_timer).text = "${i}s" }
        }
        runOnUiThread {
            // Skips the restore when the countdown was stopped, so a finishing screen is not
            // updated.
            if (this@VerifyEmailCodeCoreActivity.isRun) {
                findViewById<TextView>(R.id.tv_timer).visibility = View.GONE
                val tvCodeTips = findViewById<TextView>(R.id.tv_code_tips)
                tvCodeTips.setTextColor(tvCodeTips.resources.getColor(R.color.theme_text_color))
                tvCodeTips.text = tvCodeTips.resources.getString(R.string.tips_no_receiver_code)
                tvCodeTips.isClickable = true
            }
        }
    }

    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets content draw under the status bar; it must run before the layout is set.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setTransparentForWindow(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the activity was started without extras.
        val bundle = intent.extras!!
        email = bundle.getString("account")
        emailCodeActionType = bundle.getInt("emailCodeActionType")
        initEvent()
        // Records one tracking event per creation, tagged with the device UUID.
        EventTrackingApi.getInstance().trackNormalEvent("00004", "2002", 1, "e1", "e2", "e3", SystemUtil.getUUID(context))
    }

    private fun initEvent() {
        // Manual path to verification; onInputCompleted calls the same method automatically.
        findViewById<AppCompatButton>(R.id.bt_next).setOnClickListener { v: View? -> verifyEmailCode() }
    }

    /**
     * Example: with the setting left at its default and the phone holding that same address,
     * verification is blocked and the notice is shown.
     */
    private fun isConnectDevice(): Boolean {
        val localIp = NetworkUtil.getlocalip(context)
        // Returns true, blocking verification, only when the phone's local IP equals deviceWifIp
        // and the dialog has been built (initView builds it).
        if (localIp != null && localIp == deviceWifIp && makeSureNetDialog != null) {
            makeSureNetDialog!!.show()
            return true
        }
        return false
    }

    /**
     * Builds the notice once, and both of its buttons only dismiss it, so the user has to change
     * networks and submit again.
     */
    private fun initDialog() {
        makeSureNetDialog = MakeSureDialog(context)
        makeSureNetDialog?.apply {
            setDialogBackGround(this@VerifyEmailCodeCoreActivity.context.getDrawable(R.drawable.bg_tips_find))
            setType(MakeSureDialog.TITLE)
            setTitle(this@VerifyEmailCodeCoreActivity.context.getString(R.string.unable_to_access))
            setContent(this@VerifyEmailCodeCoreActivity.context.getString(R.string.please_switch_the_network_mode_from_the_camera_to_phone))
            setContentColor(R.color.black)
            setCancelText(this@VerifyEmailCodeCoreActivity.context.getString(R.string.got_it))
            setMargin(600)
            setOnDialogAction(object : MakeSureDialog.OnDialogAction {
                override fun onSure() {
                    makeSureNetDialog!!.dismiss()
                }

                override fun onCancel() {
                    makeSureNetDialog!!.dismiss()
                }
            })
        }
    }

    override fun initPresenter(): VerifyEmailPresenter<VerifyEmailVContract.Model, VerifyEmailVContract.View> {
        return VerifyEmailPresenter(this, this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_verify_email_code_core
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        initDialog()
        val bundle = intent.extras!!
        email = bundle.getString("account")
        emailCodeActionType = bundle.getInt("emailCodeActionType")
        // Next starts disabled and is turned on only by onInputCompleted.
        findViewById<AppCompatButton>(R.id.bt_next).isEnabled = false
        findViewById<VerificationCodeEditText>(R.id.am_et).setOnVerificationCodeChangedListener(object : VerificationAction.OnVerificationCodeChangedListener {
            override fun onVerCodeChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count < figureLens) {
                    notEnabled()
                }
            }

            // Fires when the field is complete: it enables Next, hides the keyboard and submits
            // immediately.
            override fun onInputCompleted(s: CharSequence?) {
                enabled()
                InputSoftUtil.closeSoftInput(context, findViewById<VerificationCodeEditText>(R.id.am_et))
                verifyEmailCode()
            }
        })
        // Resend link: it shows a toast and does nothing else when offline, otherwise it hands the
        // email and action type to mPresenter.startRequest.
        findViewById<TextView>(R.id.tv_code_tips).setOnClickListener {
            if (!NetworkUtil.isNetworkConnected(context)) {
                ToastHelper.showLong(context, LanguageHelper.getString(R.string.tips_network_exception))
                return@setOnClickListener
            }
            mPresenter!!.startRequest(email, emailCodeActionType)
        }
        // isRun must be set before the thread starts, or the loop would exit at once and skip the
        // countdown.
        isRun = true
        Thread(runnable).start()
    }

    fun verifyEmailCode() {
        // Returns without sending when the phone appears to be on the camera's network.
        if (isConnectDevice()) return
        emailcode = findViewById<VerificationCodeEditText>(R.id.am_et)?.text.toString()
        // Type 0 goes through the presenter, types 1 and 2 share one direct API call, and any
        // other value sends nothing.
        if (emailCodeActionType == 0) {
            mPresenter!!.verifyEmailCode(email, emailcode)
        } else if (emailCodeActionType == 2 || emailCodeActionType == 1) {
            UserApiManager.getInstance().verifyCodeForChangeOrForgetpasswd(email, emailcode, object : RequestCallback<BaseResponse<Any?>?>() {
                override fun startRequesting() {
                    showLoading("开始")
                }

                override fun requestSuccess(t: BaseResponse<Any?>?) {
                    // Because of the non-null cast, a null response ends in an exception rather
                    // than a toast.
                    val baseresponse = t as BaseResponse<Any?>
                    // Any code other than SUCCESS is shown as its number followed by the server
                    // message.
                    if (baseresponse.code == BaseResponse.SUCCESS) {
                        verifySuccess()
                    } else {
                        ToastHelper.showLong(context, "${baseresponse.code} ${baseresponse.msg}")
                    }
                }

                override fun requestFailed(code: Int, msg: String?) {
                    ToastHelper.showLong(context, msg)
                }

                override fun requestException(e: ApiException?) {
                    ToastHelper.showLong(context, e!!.message)
                }

                override fun completeRequest() {
                    // Hides the loader shown in startRequesting.
                    dismissLoading()
                }
            })
        }
    }

    /**
     * Disabled look: uninput text color with the normal background.
     */
    private fun notEnabled() {
        val btNext = findViewById<AppCompatButton>(R.id.bt_next)
        btNext.setTextColor(
                ContextCompat.getColor(btNext.context,
                        R.color.theme_uninput_color))
        btNext.isEnabled = false
        btNext.background = (ContextCompat.getDrawable(
                btNext.context, R.drawable.btn_normal_style))
    }

    private fun enabled() {
        val btNext = findViewById<AppCompatButton>(R.id.bt_next)
        btNext.isEnabled = true
        // The exact, case-sensitive brand-name match gets a white button with theme text; every
        // other brand gets a light button with white text.
        if (ThemeBuilder.getInstance().brandName.equals("Victure Colorlife", ignoreCase = false)) {
            btNext.background = (ContextCompat.getDrawable(btNext.context, R.drawable.btn_white_style))
            btNext.setTextColor(
                    ContextCompat.getColor(btNext.context, R.color.theme_text_color))
        } else {
            btNext.background = (ContextCompat.getDrawable(btNext.context,
                    R.drawable.btn_light_style))
            btNext.setTextColor(
                    ContextCompat.getColor(btNext.context, R.color.white))
        }
    }

    /**
     * Opens the password screen with the account, the code and the action type, stops the
     * countdown and closes this screen. It then closes any GetPasswdCoreActivity or
     * RegisterActivity still open, so going back does not return to them.
     */
    override fun verifySuccess() {
        val intent = Intent(this, InputPasswdCompleteRegistCoreActivity::class.java)
        val bundle = Bundle()
        bundle.putString("account", email)
        bundle.putString("emailCode", emailcode)
        /*
            2---重置平台账号密码（忘记密码）
            1---修改密码
         */bundle.putInt("passwdActionType", emailCodeActionType)
        intent.putExtras(bundle)
        startActivity(intent)
        // Cleared so the countdown thread stops touching this activity's views after finish.
        isRun = false
        finish()
        val instance = ActivityManageHelper.getInstance()
        instance?.run {
            if (haveActivity(GetPasswdCoreActivity::class.java)) {
                instance.finshActivities(GetPasswdCoreActivity::class.java)
            }
            if (haveActivity(RegisterActivity::class.java)) {
                instance.finshActivities(RegisterActivity::class.java)
            }
        }
    }

    /**
     * Puts the localized code-error text before the server message, separated by a colon.
     */
    override fun verifyFailed(code: Int, msg: String?) {
        ToastHelper.showShort(context,
                LanguageHelper.getString(R.string.tips_verifiycode_error).toString() + ":" + msg)
    }

    override fun accountExisted() {
// 该邮箱已被注册
        ToastHelper.showShort(context, LanguageHelper.getString(R.string.user_existed))
    }

    override fun unHandleError(code: Int, msg: String?) {
        // Shows the raw code and message for errors reported through this callback.
        ToastHelper.showLong(context, "ERROR:$code $msg")
    }

    override fun accountNotExist() {
        ToastHelper.showShort(this, resources.getString(R.string.tips_account_not_exist))
    }

    override fun backEvent() {
        finish()
    }

    override fun rightIconEvent() {}
    /**
     * Shows success, starts another countdown thread and puts the link into its sent state at
     * once, before the thread repeats the same change on the main thread.
     */
    override fun requestEmailCodeSuccess() {
        ToastHelper.showShort(context, LanguageHelper.getString(R.string.success))
        Thread(runnable).start()
        val texCodeTips = findViewById<TextView>(R.id.tv_code_tips)
        texCodeTips.isClickable = false
        texCodeTips.setTextColor(texCodeTips.resources
                .getColor(R.color.theme_hint_text_color))
        texCodeTips.text = LanguageHelper.getString(R.string.verification_code_send)
        initTime = 60
    }

    /**
     * The remaining base-class and contract hooks do nothing on this screen.
     */
    override fun recvRxEvents(rxPostEvent: Any?) {}
    override fun render() {}
    override fun renderTheme() {}
    override fun netDisConnected() {}
    override fun netReConnected(connectType: Int, connectName: String?) {}
}
