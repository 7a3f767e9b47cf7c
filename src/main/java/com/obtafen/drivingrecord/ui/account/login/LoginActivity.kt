/*
 * Runs the email-and-password sign-in screen. Two text watchers keep emailOk and passwdOk in step
 * and enable the login button only when both hold. A click checks the phone's network, then sends
 * the trimmed input to the presenter's loginByEmail. The presenter answers through the view
 * callbacks, which switch to the UI thread to show toasts or shake errors on a field. On success
 * the "first_launch" flag is cleared in SharedPreferences named after the package,
 * LoginSuccessRxEvent is posted on RxBus, and the screen finishes, opening MainActivity only if no
 * instance is tracked.
 */
package com.obtafen.drivingrecord.ui.account.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.commonutils.NetworkUtil
import com.obtafen.commonutils.StringUtil
import com.obtafen.drivingrecord.MainActivity
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.ActivityManageHelper
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.drivingrecord.rxEvent.LoginSuccessRxEvent
import com.obtafen.drivingrecord.rxEvent.PasswdResetToLogin
import com.obtafen.drivingrecord.ui.account.password.GetPasswdCoreActivity
import com.obtafen.drivingrecord.ui.account.register.RegisterActivity
import com.obtafen.drivingrecord.ui.home.device.GradePopupWindow
import com.obtafen.drivingrecord.ui.home.device.SmartPopupWindow
import com.obtafen.platformapi.tools.SystemUtil
import com.caro.textfieldbox.ExtendedEditText
import com.caro.textfieldbox.SimpleTextChangedWatcher
import com.caro.textfieldbox.TextFieldBoxes
import com.carozhu.rxhttp.rx.RxBus
import com.facebook.CallbackManager
import com.dorbevo.eventtracking.EventTrackingApi
import m.mifan.ui.widget.TitleBarView
import m.mifan.ui.widget.dialog.MakeSureDialog

class LoginActivity :
    BaseCoreActivity<LoginPresenter<LoginVContract.Model, LoginVContract.View>, LoginVContract.View>(),
    LoginVContract.View,
    TitleBarView.TitleBarEventsListenter {
    private var makeSureDialog: MakeSureDialog? = null
    /**
     * Created in render() and used in onActivityResult, which dereferences it with !!, so render()
     * must have run before any activity result arrives.
     */
    var callbackManager: CallbackManager? = null
    private var gradePopupWindow: GradePopupWindow? = null
    /**
     * Written by the email watcher and cleared by the password watcher when the account field is
     * empty; the button enables only when this and passwdOk are both true.
     */
    var emailOk = false
    /**
     * Set by the password watcher from its 6 to 16 character rule; the email watcher only clears
     * it, when the password field is empty, and never sets it to true.
     */
    var passwdOk = false
    private var smartPopupWindow: SmartPopupWindow? = null
    // Local address the phone gets while connected to the camera's Wi-Fi
    val deviceWifIp get() = com.obtafen.commonutils.Settings.get(this, "phone_camera_address", "192.168.1.33")
    /**
     * Built once in initDialog; until then it is null and isConnectDevice returns false, so the
     * camera-network hint cannot show.
     */
    private var makeSureNetDialog: MakeSureDialog? = null
    /**
     * Opened lazily on first access and keyed by packageName; this screen only writes its
     * "first_launch" flag, from loginSuccess and from the skip action.
     */
    private val sp: SharedPreferences by lazy {
        getSharedPreferences(packageName, Context.MODE_PRIVATE)
    }

    /**
     * Lets the layout draw behind the status bar and makes the window transparent before the
     * content view is set.
     */
    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setTransparentForWindow(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_login
    }

    override fun netDisConnected() {}
    override fun netReConnected(connectType: Int, connectName: String?) {}
    override fun rightIconEvent() {}

    /**
     * Only the toast is posted to the UI thread; the preference write, the RxBus post and
     * doResultFinish run on whatever thread calls this. The flag is written before the event is
     * posted, so listeners see first_launch already false.
     */
    override fun loginSuccess() {
        runOnUiThread {
            ToastHelper.showShort(
                getContext(),
                LanguageHelper.getString(R.string.tips_login_success)
            )
        }
        sp.edit { putBoolean("first_launch", false) }

        RxBus.getDefault().post(LoginSuccessRxEvent())
        doResultFinish()
    }

    override fun loginFailed() {
        runOnUiThread {
            ToastHelper.showShort(
                getContext(),
                LanguageHelper.getString(R.string.tips_login_failed)
            )
        }
    }

    /**
     * Puts a shake error on the account field instead of showing a toast, so the message stays on
     * the input that caused it.
     */
    override fun accountNotExist() {
        runOnUiThread {
            findViewById<ExtendedEditText>(R.id.et_account).setShakeError(
                LanguageHelper.getString(R.string.tips_account_not_exist)
            )
        }
    }

    /**
     * Code 1001 gets only the network-exception toast. Any other code shows the login-failed text
     * followed by the code and message; for example, code 500 with msg "x" gives "…\ncode:
     * 500\nmsg: x".
     */
    override fun unHandleError(code: Int, msg: String?) {
        if (code != 1001) {
            runOnUiThread {
                ToastHelper.showShort(
                    getContext(),
                    LanguageHelper.getString(R.string.tips_login_failed).toString() + "\ncode: " + code + "\nmsg: " + msg
                )
            }
        } else {
            runOnUiThread {
                ToastHelper.showShort(
                    getContext(),
                    LanguageHelper.getString(R.string.tips_network_exception)
                )
            }
        }
    }

    override fun accountFormatError() {
        runOnUiThread {
            findViewById<ExtendedEditText>(R.id.et_account).setShakeError(
                LanguageHelper.getString(R.string.tips_account_format_error)
            )
        }
    }

    override fun loginPasswdError() {
        runOnUiThread {
            findViewById<ExtendedEditText>(R.id.et_passwd).setShakeError(
                LanguageHelper.getString(R.string.tips_passwd_error)
            )
        }
    }

    override fun renderTheme() {}

    /**
     * The login button starts disabled; only the text watchers below can enable it, after both
     * fields pass their checks.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        val loginBtn = findViewById<AppCompatButton>(R.id.bt_login)
        loginBtn.setEnabled(false)
        initDialog()
        // When the launching intent sets isFirst, the title bar shows a skip text that opens
        // MainActivity, clears first_launch and finishes; the back icon is replaced with
        // R.color.lucency.
        if (intent.getBooleanExtra("isFirst", false)) {
            findViewById<TitleBarView>(R.id.titlebar).setRightText(getContext().getString(R.string.skip))
            findViewById<TitleBarView>(R.id.titlebar).showRightText(true)
            findViewById<TitleBarView>(R.id.titlebar).setRightTextColor(R.color.white)
            findViewById<TitleBarView>(R.id.titlebar).setTitleBarRigthTextListenter(object : TitleBarView.TitleBarRigthTextListenter {
                override fun onClickRightText(str: String?) {
                    val intent = Intent(getContext(), MainActivity::class.java)
                    startActivity(intent)
                    sp.edit { putBoolean("first_launch", false) }
                    finish()
                }
            })
            findViewById<TitleBarView>(R.id.titlebar).setBackIcon(R.color.lucency)
        }
        // Checks run in order: empty, then StringUtil.isEmail, then a length of 8 to 28. Only the
        // length branch puts a visible "Invalid Email" error on the box; a 30-character address
        // that passes isEmail shows it, while a string without an @-style form silently disables
        // the button.
        findViewById<TextFieldBoxes>(R.id.text_email_box).setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher() {
                override fun onTextChanged(theNewText: String, isError: Boolean) {
                    if (TextUtils.isEmpty(theNewText)) {
                        notEnabledLogin()
                        emailOk = false
                        return
                    }
                    if (!StringUtil.isEmail(theNewText)) {
                        notEnabledLogin()
                        emailOk = false
                        return
                    }
                    if (theNewText.length < 8 || theNewText.length > 28) {
                        notEnabledLogin()
                        findViewById<TextFieldBoxes>(R.id.text_email_box).setError("Invalid Email", false)
                        emailOk = false
                        return
                    }else{
                        emailOk = true
                    }
                    // Only checks that the password field is non-empty; the 6 to 16 length rule is
                    // carried in by passwdOk from the password watcher.
                    val passwdEdit = findViewById<ExtendedEditText>(R.id.et_passwd)

                    if (TextUtils.isEmpty(passwdEdit.getText().toString())) {
                        notEnabledLogin()
                        passwdOk = false
                        return
                    }
                    if (passwdOk && emailOk) {
                        enabledLogin()
                    } else {
                        notEnabledLogin()
                    }
                }
            })
        // Both fields turn white while focused and grey otherwise; the same pattern is repeated
        // for the password field below.
        findViewById<ExtendedEditText>(R.id.et_account).setOnFocusChangeListener(object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<ExtendedEditText>(R.id.et_account).setTextColor(Color.parseColor("#ffffff"))
                } else {
                    findViewById<ExtendedEditText>(R.id.et_account).setTextColor(Color.parseColor("#8D8F8E"))
                }
            }
        })
        findViewById<ExtendedEditText>(R.id.et_passwd).setOnFocusChangeListener(object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<ExtendedEditText>(R.id.et_passwd).setTextColor(Color.parseColor("#ffffff"))
                } else {
                    findViewById<ExtendedEditText>(R.id.et_passwd).setTextColor(Color.parseColor("#8D8F8E"))
                }
            }
        })
        // Rejects empty text and lengths outside 6 to 16 on the untrimmed text. For example,
        // "abcde" (5) disables the button, while "abcdef" (6) enables it only if the account field
        // is non-empty and emailOk is already true.
        findViewById<TextFieldBoxes>(R.id.text_passwd_box).setSimpleTextChangeWatcher(object :
            SimpleTextChangedWatcher() {
            override fun onTextChanged(theNewText: String, isError: Boolean) {
                if (TextUtils.isEmpty(theNewText) || theNewText.length < 6 || theNewText.length > 16) {
                    notEnabledLogin()
                    passwdOk = false
                    return
                }
                passwdOk = true
                val emailEdit = findViewById<ExtendedEditText>(R.id.et_account)

                // An empty account field also resets emailOk, so clearing the email and then
                // typing a password never enables login.
                if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                    notEnabledLogin()
                    emailOk = false
                    return
                }
                if (emailOk && passwdOk) {
                    enabledLogin()
                } else {
                    notEnabledLogin()
                }
            }
        })
        // The end icon's resource id doubles as the visibility state: eye_off means the password
        // is masked, eye_on means it is shown.
        findViewById<TextFieldBoxes>(R.id.text_passwd_box).setEndIcon(R.drawable.eye_off)
        findViewById<TextFieldBoxes>(R.id.text_passwd_box).getEndIconImageButton().setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<TextFieldBoxes>(R.id.text_passwd_box).getEndIconResourceId() == R.drawable.eye_off) {
                    findViewById<TextFieldBoxes>(R.id.text_passwd_box).setEndIcon(R.drawable.eye_on)
                    findViewById<ExtendedEditText>(R.id.et_passwd).setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                } else {
                    findViewById<TextFieldBoxes>(R.id.text_passwd_box).setEndIcon(R.drawable.eye_off)
                    findViewById<ExtendedEditText>(R.id.et_passwd).setTransformationMethod(PasswordTransformationMethod.getInstance())
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the trimmed text's length.
                findViewById<ExtendedEditText>(R.id.et_passwd).setSelection(findViewById<ExtendedEditText>(R.id.et_passwd).getText().toString().trim { it <= ' ' }
                    .length)
            }
        })
        initEvent()
        // Sends a fixed tracking event tagged with the device UUID each time the view is
        // initialised.
        EventTrackingApi.getInstance().trackNormalEvent(
            "00002", "2003", 1, "e1", "e2", "e3",
            SystemUtil.getUUID(getContext())
        )
    }

    /**
     * Mirror of enabledLogin: grey text, disabled, normal background, and it swaps which of
     * iv_obtafen and tv_obtafen is visible. Both helpers must change all four together or the
     * button's look and state drift apart.
     */
    private fun notEnabledLogin() {
        findViewById<AppCompatButton>(R.id.bt_login).setTextColor(
            ContextCompat.getColor(
                findViewById<AppCompatButton>(R.id.bt_login).context,
                R.color.theme_hint_text_color
            )
        )
        findViewById<AppCompatButton>(R.id.bt_login).setEnabled(false)
        findViewById<AppCompatButton>(R.id.bt_login).setBackground(
            ContextCompat.getDrawable(
                findViewById<AppCompatButton>(R.id.bt_login).context,
                R.drawable.btn_normal_style
            )
        )
        findViewById<ImageView>(R.id.iv_obtafen).visibility = View.GONE
        findViewById<TextView>(R.id.tv_obtafen).visibility = View.VISIBLE
    }

    private fun enabledLogin() {
        findViewById<AppCompatButton>(R.id.bt_login).setEnabled(true)
        findViewById<AppCompatButton>(R.id.bt_login).setBackground(
            ContextCompat.getDrawable(
                findViewById<AppCompatButton>(R.id.bt_login).context,
                R.drawable.btn_light_style
            )
        )
        findViewById<AppCompatButton>(R.id.bt_login).setTextColor(
            ContextCompat.getColor(
                findViewById<AppCompatButton>(R.id.bt_login).context,
                R.color.theme_white
            )
        )
        findViewById<ImageView>(R.id.iv_obtafen).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_obtafen).visibility = View.GONE
    }

    /**
     * Wires the sign-up link, the forgotten-password link and the login button; called once from
     * the end of initView.
     */
    private fun initEvent() {
        findViewById<TextView>(R.id.tv_singup).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(getContext(), RegisterActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<TextView>(R.id.tv_forget_passwd).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(getContext(), GetPasswdCoreActivity::class.java)
                // Sends emailCodeActionType 1 to the password-recovery screen, which reads it to
                // pick its flow.
                intent.putExtra("emailCodeActionType", 1)
                startActivity(intent)
            }
        })
        // Guards run in order: still on the camera network shows a dialog, no connectivity shows a
        // long toast, and a trimmed account failing isEmail shows an invalid-email toast. Only
        // after all three pass is loginByEmail called.
        findViewById<AppCompatButton>(R.id.bt_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isConnectDevice()) return
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastHelper.showLong(
                        getContext(),
                        LanguageHelper.getString(R.string.tips_login_failed) +
                                LanguageHelper.getString(R.string.tips_network_exception)
                    )
                    return
                }

                val accountEdit = findViewById<ExtendedEditText>(R.id.et_account)
                val emailstr = accountEdit.getText().toString().trim { it <= ' ' }
                if (!StringUtil.isEmail(emailstr)) {
                    ToastHelper.showShort(
                        getContext(),
                        LanguageHelper.getString(R.string.tips_invalid_email)
                    )
                    return
                }

                val passwdEdit = findViewById<ExtendedEditText>(R.id.et_passwd)
                // Trimmed with the same predicate as the account, which drops leading and trailing
                // spaces and control characters before sending.
                val passwdstr = passwdEdit.getText().toString().trim { it <= ' ' }
                // If the presenter is null the safe call skips the login, and the user gets no
                // feedback.
                getMPresenter()?.loginByEmail(emailstr, passwdstr)
            }
        })
    }

    // Returns true and shows a hint when the phone is still on the camera's network
    private fun isConnectDevice(): Boolean {
        // Compares the phone's local IP with deviceWifIp. It returns false when no IP is
        // available, when the IPs differ, or when the dialog has not been built.
        val localip = NetworkUtil.getlocalip(getContext())
        if (localip != null) {
            if (localip == deviceWifIp && makeSureNetDialog != null) {
                makeSureNetDialog?.show()
                return true
            }
        }
        return false
    }

    /**
     * Builds a title-style hint telling the user to switch from the camera's network; both the
     * sure and the cancel actions only dismiss it.
     */
    private fun initDialog() {
        makeSureNetDialog = MakeSureDialog(getContext())
        makeSureNetDialog?.setDialogBackGround(getContext().getDrawable(R.drawable.bg_tips_find))
        makeSureNetDialog?.setType(MakeSureDialog.TITLE)
        makeSureNetDialog?.setTitle(getContext().getString(R.string.unable_to_access))
        makeSureNetDialog?.setContent(getContext().getString(R.string.please_switch_the_network_mode_from_the_camera_to_phone))
        makeSureNetDialog?.setContentColor(R.color.black)
        makeSureNetDialog?.setCancelText(getContext().getString(R.string.got_it))
        makeSureNetDialog?.setMargin(600)
        makeSureNetDialog?.setOnDialogAction(object : MakeSureDialog.OnDialogAction {
            override fun onSure() {
                makeSureNetDialog?.dismiss()
            }

            override fun onCancel() {
                makeSureNetDialog?.dismiss()
            }
        })
    }

    protected override fun onResume() {
        super.onResume()
    }

    /**
     * Passes this activity as both constructor arguments; the presenter reports results back
     * through the LoginVContract.View methods above.
     */
    override fun initPresenter(): LoginPresenter<LoginVContract.Model, LoginVContract.View> {
        return LoginPresenter<LoginVContract.Model, LoginVContract.View>(this, this)
    }

    /**
     * The title-bar back action finishes without setting a result, unlike doResultFinish, which
     * sets RESULT_OK.
     */
    override fun backEvent() {
        finish()
    }

    /**
     * A PasswdResetToLogin event fills both fields with the account and password it carries, so
     * the user can sign in straight after a reset.
     */
    override fun recvRxEvents(rxPostEvent: Any?) {
        if (rxPostEvent is PasswdResetToLogin) {
            findViewById<ExtendedEditText>(R.id.et_account).setText(rxPostEvent.account)
            findViewById<ExtendedEditText>(R.id.et_passwd).setText(rxPostEvent.pasaswd)
        }
    }

    /**
     * Creates the CallbackManager that onActivityResult forwards every result to.
     */
    override fun render() {
        callbackManager = CallbackManager.Factory.create()
    }

    /**
     * Sets RESULT_OK for any caller that started this screen for a result. It starts MainActivity
     * only when ActivityManageHelper tracks no instance, so an existing one is reused rather than
     * duplicated.
     */
    fun doResultFinish() {
        setResult(Activity.RESULT_OK)
        val mainAct = ActivityManageHelper.getInstance()?.getActivity(MainActivity::class.java)
        if (mainAct == null) {
            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
        }
        finish()
    }

    /**
     * Every result is forwarded to callbackManager. A result with request code 200 and RESULT_OK
     * writes the existedAccount extra into the account field; if the extra is missing,
     * setText(null) leaves the field empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == RESULT_OK) {
            val existedAccount = data?.getStringExtra("existedAccount")
            findViewById<ExtendedEditText>(R.id.et_account).setText(existedAccount)
        }
    }
}
