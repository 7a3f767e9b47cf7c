/*
 * Collects a password for one of three flows chosen by the intent extra read in recvBundleData: 0
 * registers, 1 resets with an emailed code, 2 changes an existing password. initView reads that
 * extra first, relabels the fields for the mode and attaches text watchers. The watchers set the
 * pass, passAgain and passAgainChange flags and enable the next button once all three are true.
 * Clicking the button first checks whether the phone is on the camera's Wi-Fi, then completeRegist
 * validates and dispatches. Registration goes through the presenter, which answers via
 * registerSuccess or registerFailed; reset and change call UserApiManager directly and handle the
 * reply inline.
 */
package com.obtafen.drivingrecord.ui.account.password

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.obtafen.commonutils.NetworkUtil
import com.obtafen.commonutils.ThemeBuilder
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.ActivityManageHelper
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.drivingrecord.rxEvent.LoginSuccessRxEvent
import com.obtafen.drivingrecord.rxEvent.PasswdResetToLogin
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.body.PasswdResetBody
import com.obtafen.platformapi.body.UpdateUserinfoBody
import com.obtafen.platformapi.tools.MD5Util
import com.obtafen.platformapi.user.UserApiManager
import com.caro.textfieldbox.ExtendedEditText
import com.caro.textfieldbox.SimpleTextChangedWatcher
import com.caro.textfieldbox.TextFieldBoxes
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.carozhu.rxhttp.rx.RxBus

import m.mifan.ui.widget.TitleBarView
import m.mifan.ui.widget.dialog.MakeSureDialog

/**
 * This activity is both the view for CompleteRegistPresenter and the title bar's event listener,
 * so back presses from the bar land in backEvent.
 */
class InputPasswdCompleteRegistCoreActivity :

    BaseCoreActivity<CompleteRegistPresenter<CompleteRegistVContract.Model, CompleteRegistVContract.View>, CompleteRegistVContract.View>(),
    CompleteRegistVContract.View,
    TitleBarView.TitleBarEventsListenter {
    /**
     * Set from the intent extras by recvBundleData; it is sent with the register and reset
     * requests and posted in the reset success event.
     */
    var account: String? = null
    /**
     * Verification code from the extras, sent as the code for register and reset; mode 2 never
     * reads it.
     */
    var emailCode: String? = null
    /**
     * 0 = register, 1 = reset, 2 = change. It stays 0 when the intent has no extras, so a bare
     * launch behaves as registration.
     */
    var passwdActionType = 0
    /**
     * True once the first field has held 6 to 18 characters; it is one of the three flags that
     * enable the next button.
     */
    private var pass: Boolean = false
    /**
     * True once the second field has held 6 to 18 characters.
     */
    private var passAgain: Boolean = false
    /**
     * Tracks the third field, which only mode 2 shows. In modes 0 and 1 the first two watchers set
     * it themselves, so the missing field never blocks the button.
     */
    private var passAgainChange: Boolean = false
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_input_passwd_complete_regist_core
    }

    /**
     * Lets the layout draw behind the status bar; the flags are applied only on API 19 and above,
     * before the content view is set.
     */
    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setTransparentForWindow(this)
    }


    /**
     * The activity is passed as both constructor arguments of the presenter.
     */
    override fun initPresenter(): Any? {
        return CompleteRegistPresenter<CompleteRegistVContract.Model, CompleteRegistVContract.View>(this, this)
    }

    override fun recvRxEvents(rxPostEvent: Any?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before the when below, which would otherwise always see the default mode 0.
        recvBundleData()
        // Modes 0 and 1 set identical labels and hints; only mode 2 differs.
        when (passwdActionType) {
            // register
            0 -> {
                findViewById<TextView>(R.id.tv_logup_tips).text =
                    getString(R.string.title_setting_login_passwd)
                findViewById<TextFieldBoxes>(R.id.text_passwd_box).setLabelText(
                    getString(
                        R.string.passwd
                    )
                )
                findViewById<TextFieldBoxes>(R.id.text_passwd_again).setLabelText(
                    getString(
                        R.string.passwd
                    )
                )
                findViewById<ExtendedEditText>(R.id.et_passwd).setHint(getString(R.string.enter_passwd))
                findViewById<ExtendedEditText>(R.id.et_passwd_again).setHint(
                    getString(
                        R.string.enter_passwd_again
                    )
                )
            }
            // reset
            1 -> {
                findViewById<TextView>(R.id.tv_logup_tips).text =
                    getString(R.string.title_setting_login_passwd)
                findViewById<TextFieldBoxes>(R.id.text_passwd_box).setLabelText(
                    getString(
                        R.string.passwd
                    )
                )
                findViewById<TextFieldBoxes>(R.id.text_passwd_again).setLabelText(
                    getString(
                        R.string.passwd
                    )
                )
                findViewById<ExtendedEditText>(R.id.et_passwd).setHint(getString(R.string.enter_passwd))
                findViewById<ExtendedEditText>(R.id.et_passwd_again).setHint(
                    getString(
                        R.string.enter_passwd_again
                    )
                )
            }
            // change
            2 -> {
                findViewById<TextView>(R.id.tv_logup_tips).text =
                    getString(R.string.title_change_login_passwd)
                findViewById<TextFieldBoxes>(R.id.text_passwd_box).setLabelText(
                    getString(
                        R.string.old_passwd
                    )
                )
                findViewById<TextFieldBoxes>(R.id.text_passwd_again).setLabelText(
                    getString(
                        R.string.new_passwd
                    )
                )
                // Only change mode shows the third box, for repeating the new password.
                findViewById<TextFieldBoxes>(R.id.text_passwd_again_change).visibility =
                    View.VISIBLE
                findViewById<TextFieldBoxes>(R.id.text_passwd_again_change).setLabelText(
                    getString(
                        R.string.new_passwd
                    )
                )
                findViewById<ExtendedEditText>(R.id.et_passwd).setHint(getString(R.string.enter_old_passwd_again))
                findViewById<ExtendedEditText>(R.id.et_passwd_again).setHint(
                    getString(
                        R.string.enter_new_passwd_again
                    )
                )
                findViewById<ExtendedEditText>(R.id.et_passwd_again_change).setHint(
                    getString(
                        R.string.enter_new_passwd_again_again
                    )
                )
            }
            else -> {}
        }
        // The button starts disabled; only the watchers below can enable it.
        notEnabled()
        // Builds the dialog before any click can reach isConnectDevice, which only shows it if it
        // exists.
        initDialog()
        findViewById<AppCompatButton>(R.id.bt_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // On the camera's network, requests cannot reach the server, so the click stops at
                // the dialog.
                if (isConnectDevice()) {
                    return
                }
                completeRegist()
            }
        })

        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        // Validates the first field. An empty string is ignored and leaves the button as it was.
        // "abc" (3 chars) disables the button and clears pass; "abcdef" (6) sets pass and enables
        // the button only if the other two flags are already true.
        findViewById<TextFieldBoxes>(R.id.text_passwd_box).setSimpleTextChangeWatcher(object :
            SimpleTextChangedWatcher() {
            override fun onTextChanged(theNewText: String?, isError: Boolean) {
                if (!TextUtils.isEmpty(theNewText)){
                    // Both bounds are inclusive: lengths 6 and 18 pass, 5 and 19 fail.
                    if (theNewText?.length!! >= 6 && theNewText?.length!! <= 18) {
                        pass = true
                        // Outside change mode there is no third field, so its flag is satisfied
                        // here.
                        if (passwdActionType != 2) {
                            passAgainChange = true
                        }
                        if (passAgain && passAgainChange) {
                            enabled()
                        }
                    } else {
                        notEnabled()
                        pass = false
                    }
                }

            }

        })
        // Validates the second field. Empty text or a length outside 6..18 disables the button and
        // returns before any flag is set. A valid length sets passAgain and enables the button
        // when the other two flags are true.
        findViewById<TextFieldBoxes>(R.id.text_passwd_again).setSimpleTextChangeWatcher(object :
            SimpleTextChangedWatcher() {
            override fun onTextChanged(theNewText: String?, isError: Boolean) {
                if (TextUtils.isEmpty(theNewText)){
                    notEnabled()
                    return
                }
                if (theNewText?.length!! < 6 || theNewText?.length!! > 18) {
                    notEnabled()
                    return
                }
                passAgain = true
                if (passwdActionType != 2) {
                    passAgainChange = true
                }
                if (pass && passAgainChange) {
                    enabled()
                }
            }
        })
        // Validates the third, change-only field with the same 6 to 18 rule; a valid length sets
        // passAgainChange and enables the button when pass and passAgain are set.
        findViewById<TextFieldBoxes>(R.id.text_passwd_again_change).setSimpleTextChangeWatcher(object :
            SimpleTextChangedWatcher() {
            override fun onTextChanged(theNewText: String?, isError: Boolean) {
                if (TextUtils.isEmpty(theNewText)){
                    notEnabled()
                    return
                }
                if (theNewText?.length!! < 6 || theNewText?.length!! > 18) {
                    notEnabled()
                    return
                }
                passAgainChange = true
                if (pass && passAgain) {
                    enabled()
                }
            }
        })

// 使用默认的密码的睁眼关眼
        findViewById<TextFieldBoxes>(R.id.text_passwd_box).setEndIcon(R.drawable.eye_off)
        // The current end-icon resource doubles as the visibility state: eye_off means the text is
        // masked. A click swaps the icon and switches between showing and masking the text.
        findViewById<TextFieldBoxes>(R.id.text_passwd_box).endIconImageButton
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (findViewById<TextFieldBoxes>(R.id.text_passwd_box).endIconResourceId == R.drawable.eye_off) {
                        findViewById<TextFieldBoxes>(R.id.text_passwd_box).setEndIcon(R.drawable.eye_on)
                        findViewById<ExtendedEditText>(R.id.et_passwd).transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    } else {
                        findViewById<TextFieldBoxes>(R.id.text_passwd_box).setEndIcon(R.drawable.eye_off)
                        findViewById<ExtendedEditText>(R.id.et_passwd).transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                    // Swapping the transformation method moves the cursor, so it is put back after
                    // the trimmed text. For "abc  " the cursor goes to index 3, because trim drops
                    // characters up to and including the space.
                    findViewById<ExtendedEditText>(R.id.et_passwd).setSelection(findViewById<ExtendedEditText>(R.id.et_passwd).getText().toString().trim { it <= ' ' }.length)
                }
            })
        // A focused field shows white text and an unfocused one grey, for the first two fields
        // only.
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
        findViewById<ExtendedEditText>(R.id.et_passwd_again).setOnFocusChangeListener(object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<ExtendedEditText>(R.id.et_passwd_again).setTextColor(Color.parseColor("#ffffff"))
                } else {
                    findViewById<ExtendedEditText>(R.id.et_passwd_again).setTextColor(Color.parseColor("#8D8F8E"))
                }
            }
        })
        findViewById<TextFieldBoxes>(R.id.text_passwd_again).setEndIcon(R.drawable.eye_off)
        findViewById<TextFieldBoxes>(R.id.text_passwd_again).endIconImageButton
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (findViewById<TextFieldBoxes>(R.id.text_passwd_again).endIconResourceId == R.drawable.eye_off) {
                        findViewById<TextFieldBoxes>(R.id.text_passwd_again).setEndIcon(R.drawable.eye_on)
                        findViewById<ExtendedEditText>(R.id.et_passwd_again).transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    } else {
                        findViewById<TextFieldBoxes>(R.id.text_passwd_again).setEndIcon(R.drawable.eye_off)
                        findViewById<ExtendedEditText>(R.id.et_passwd_again).transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                    findViewById<ExtendedEditText>(R.id.et_passwd_again).setSelection(findViewById<ExtendedEditText>(R.id.et_passwd_again).getText().toString().trim { it <= ' ' }.length)
                }
            })
        // Same show/hide toggle for the third field, keyed on its current end icon.
        findViewById<TextFieldBoxes>(R.id.text_passwd_again_change).endIconImageButton
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (findViewById<TextFieldBoxes>(R.id.text_passwd_again_change).endIconResourceId == R.drawable.eye_off) {
                        findViewById<TextFieldBoxes>(R.id.text_passwd_again_change).setEndIcon(R.drawable.eye_on)
                        findViewById<ExtendedEditText>(R.id.et_passwd_again_change).transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    } else {
                        findViewById<TextFieldBoxes>(R.id.text_passwd_again_change).setEndIcon(R.drawable.eye_off)
                        findViewById<ExtendedEditText>(R.id.et_passwd_again_change).transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                    findViewById<ExtendedEditText>(R.id.et_passwd_again_change).setSelection(findViewById<ExtendedEditText>(R.id.et_passwd_again_change).getText().toString().trim { it <= ' ' }.length)
                }
            })
    }

    /**
     * Read from Settings on every access. The built-in default applies when no camera address has
     * been saved.
     */
    val deviceWifIp get() = com.obtafen.commonutils.Settings.get(this, "phone_camera_address", "192.168.1.33")
    private var makeSureNetDialog: MakeSureDialog? = null

    // True, showing the network dialog, when the phone is on the camera's own Wi-Fi network
    private fun isConnectDevice(): Boolean {
        // Compares the phone's local IP with the camera address; a null IP counts as not
        // connected.
        val ip = NetworkUtil.getlocalip(context)
        if (ip != null && ip == deviceWifIp) {
            makeSureNetDialog?.show()
            return true
        }
        return false
    }

    private fun initDialog() {
        // Relies on context being non-null when initView runs; the dialog is built once and reused
        // for every blocked click.
        makeSureNetDialog = MakeSureDialog(context!!)
        makeSureNetDialog!!.setDialogBackGround(context?.getDrawable(R.drawable.bg_tips_find)) 
        makeSureNetDialog!!.setType(MakeSureDialog.TITLE)
        makeSureNetDialog!!.setTitle(context.getString(R.string.unable_to_access))
        makeSureNetDialog!!.setContent(context.getString(R.string.please_switch_the_network_mode_from_the_camera_to_phone))
        makeSureNetDialog!!.setContentColor(R.color.black)
        makeSureNetDialog!!.setCancelText(context.getString(R.string.got_it))
        makeSureNetDialog!!.setMargin(600)
        // Both dialog buttons only dismiss it; the user must switch networks before retrying.
        makeSureNetDialog!!.setOnDialogAction(object : MakeSureDialog.OnDialogAction {
            override fun onSure() {
                makeSureNetDialog!!.dismiss()
            }

            override fun onCancel() {
                makeSureNetDialog!!.dismiss()
            }
        })
    }

    /**
     * Disables the next button and applies the inactive text colour and background. Any watcher
     * can call it, so one invalid field turns the button off.
     */
    private fun notEnabled() {
        val appBtn: AppCompatButton = findViewById(R.id.bt_next)
        appBtn.setTextColor(
            ContextCompat.getColor(
                appBtn.context,
                R.color.theme_uninput_color
            )
        )
        appBtn.isEnabled = false
        appBtn.background = ContextCompat.getDrawable(
            appBtn.context,
            R.drawable.btn_normal_style
        )
    }

    /**
     * The enabled style depends on the theme brand. The comparison is case-sensitive, and a null
     * brand never matches, so it falls to the light style.
     */
    private fun enabled() {
        val appBtn: AppCompatButton = findViewById(R.id.bt_next)
        appBtn.isEnabled = true
        val brand: String? = ThemeBuilder.getInstance().brandName
        if (brand.equals("Victure Colorlife", ignoreCase = false)) {
            appBtn.setBackground(
                ContextCompat.getDrawable(
                    appBtn.getContext(),
                    R.drawable.btn_white_style
                )
            )
            appBtn.setTextColor(
                ContextCompat.getColor(
                    appBtn.getContext(),
                    R.color.theme_text_color
                )
            )
        } else {
            appBtn.setBackground(
                ContextCompat.getDrawable(
                    appBtn.getContext(),
                    R.drawable.btn_light_style
                )
            )
            appBtn.setTextColor(
                ContextCompat.getColor(
                    appBtn.getContext(),
                    R.color.white
                )
            )
        }
    }

    /**
     * With no extras all three fields keep their defaults. getInt returns 0 for a missing key,
     * which selects register mode.
     */
    private fun recvBundleData() {
        val inBundle: Bundle? = intent.extras
        if (inBundle != null) {
            account = inBundle.getString("account")
            emailCode = inBundle.getString("emailCode")
            passwdActionType = inBundle.getInt("passwdActionType")
        }

    }

    /**
     * Reads all three fields and hashes them up front, even in modes that ignore some hashes; the
     * hidden third field is empty in modes 0 and 1. The branches are tested in the order register,
     * change, reset.
     */
    fun completeRegist() {


        val passwd: String =
            findViewById<ExtendedEditText>(R.id.et_passwd).text.toString()
        val passwdAgain: String =
            findViewById<ExtendedEditText>(R.id.et_passwd_again).text.toString()
        val passwdAgainChange: String =
            findViewById<ExtendedEditText>(R.id.et_passwd_again_change).text.toString()
        val md5Passwd: String = MD5Util.md5Encode(passwd)
        val md5PasswdAgain: String = MD5Util.md5Encode(passwdAgain)
        val md5PasswdAgainChange: String = MD5Util.md5Encode(passwdAgainChange)
        // register
        if (passwdActionType == 0) {
            // Register compares the plain texts, then hands the typed text, unhashed, to the
            // presenter. The outcome arrives later in registerSuccess or registerFailed.
            if (passwdAgain != passwd) {
                ToastHelper.showShort(context, getString(R.string.tips_passwd_nomatch))
                return
            }
            mPresenter!!.registerObtafen(
                account,
                passwdAgain,
                emailCode
            )
            return
        }
        // change
        if (passwdActionType == 2) {
            // The old password matches only when the MD5 of the typed text equals the value stored
            // on the current user.
            val userInfo = userManager.getUser()
            val userPasswd: String = userInfo?.getPasswd()!!
            if (md5Passwd != userPasswd) {
                ToastHelper.showShort(context, getString(R.string.tips_old_passwd_nomatch))
                return
            }
            // Comparing the hashes of the new password and its repeat equals comparing the texts,
            // since equal input gives equal MD5 output.
            if (md5PasswdAgain != md5PasswdAgainChange) {
                ToastHelper.showShort(context, getString(R.string.tips_passwd_nomatch))
                return
            }
            val body: UpdateUserinfoBody = UpdateUserinfoBody()
            // The request carries the stored old value and the hash of the new password.
            body.setOldpwd(userPasswd)
            body.setPassword(md5PasswdAgain)
            // There is no return here, but control then reaches only the mode-1 test, which is
            // false, so nothing else runs.
            doChangePasswdRequest(md5PasswdAgain, body)
        }
        // reset
        if (passwdActionType == 1) {
            if (passwdAgain != passwd) {
                ToastHelper.showShort(context, getString(R.string.tips_passwd_nomatch))
                return
            }
            // Reset sends the hashed new password with the account and the emailed code.
            val body: PasswdResetBody = PasswdResetBody()
            body.setAccount(account)
            body.setPassword(md5PasswdAgain)
            body.setCode(emailCode)
            UserApiManager.getInstance()
                .passwdReset(body, object : RequestCallback<BaseResponse<Any?>>() {
                    override fun requestFailed(code: Int, msg: String?) {
                        ToastHelper.showShort(context, msg)
                    }
                    override fun completeRequest() {
                        dismissLoading()
                    }

                    override fun requestException(apiException: ApiException?) {
                        ToastHelper.showShort(context, apiException?.message)
                    }

                    override fun startRequesting() {
                        showLoading("")
                    }

                    // On a success code, posts PasswdResetToLogin with the account and an empty
                    // second value, then closes. Any other code shows the server message and stays
                    // on the screen.
                    override fun requestSuccess(t: BaseResponse<Any?>?) {
                        val data = t as BaseResponse<Any?>
                        if (data.getCode() == BaseResponse.SUCCESS) {
                            ToastHelper.showLong(context, getString(R.string.tips_passwd_reset_ok))
                            RxBus.getDefault().post(PasswdResetToLogin(account, ""))
                            finish()
                            return
                        }
                        ToastHelper.showShort(context, data.getMsg())
                    }
                })
        }
    }

    // 修改密码
    private fun doChangePasswdRequest(md5passwdAgain: String, body: UpdateUserinfoBody) {
        // The request is handed to the base class's addDispose. Its callbacks drive the loading
        // indicator from start to completion.
        addDispose(
            UserApiManager.getInstance()
                .updateUserInfo(body, object : RequestCallback<BaseResponse<Any?>>() {
                    // A failure reported here shows no message to the user.
                    override fun requestFailed(code: Int, msg: String?) {}
                    override fun completeRequest() {
                        dismissLoading()
                    }

                    override fun requestException(apiException: ApiException?) {
                        dismissLoading()
                        ToastHelper.showShort(context, apiException?.message)
                    }

                    override fun startRequesting() {
                        showLoading("")
                    }

                    // On success, the local user info is cleared and every other managed activity
                    // is finished. A fresh LoginActivity is then started and this screen closes,
                    // so the user must log in again with the new password.
                    override fun requestSuccess(t: BaseResponse<Any?>?) {
                        val data = t as BaseResponse<Any?>
                        if (data.getCode() == BaseResponse.SUCCESS) {
                            ToastHelper.showShort(context,context.getString(R.string.password_changed_successfully))
                            userManager.getUser()
                            userManager.cleanUserInfo()
                            val instance: ActivityManageHelper? =
                                ActivityManageHelper.getInstance()
                            instance?.finishAllExceptActivity(InputPasswdCompleteRegistCoreActivity::class.java)
                            val intent: Intent =
                                Intent(this@InputPasswdCompleteRegistCoreActivity, LoginActivity::class.java)
                            startActivity(intent)
                            finish()
                            return
                        }
                        ToastHelper.showShort(context, data.getMsg())
                    }
                })
        )
    }


    /**
     * Network changes are not handled on this screen.
     */
    override fun netReConnected(connectType: Int, typeName: String?) {

    }

    override fun netDisConnected() {

    }

    override fun renderTheme() {
    }

    override fun render() {
    }

    /**
     * Posts LoginSuccessRxEvent and finishes open LoginActivity instances. It then returns
     * RESULT_OK to the caller and starts a new LoginActivity before closing.
     */
    override fun registerSuccess() {
        RxBus.getDefault().post(LoginSuccessRxEvent())
        ActivityManageHelper.getInstance()!!
            .finshActivities(LoginActivity::class.java)
        ToastHelper.showShort(
            context,
            getString(R.string.tips_registration_success)
        )
        setResult(RESULT_OK)
        val intent = Intent(this@InputPasswdCompleteRegistCoreActivity, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * trimIndent removes the shared indentation, so errorCode 1001 with msg "busy" shows three
     * lines: the failure text, "code:1001" and "msg:busy". The message also shakes as an error on
     * the first password field.
     */
    override fun registerFailed(errorCode: Int, msg: String?) {
        ToastHelper.showLong(
            context,
            ("""
                ${getString(R.string.tips_regist_failed)}
                code:$errorCode
                msg:$msg
                """.trimIndent())
        )
        val et: ExtendedEditText = findViewById(R.id.et_passwd)
        et.setShakeError(msg)
    }

    /**
     * The title bar's back action just closes the screen and sends no request.
     */
    override fun backEvent() {
        finish()
    }

    /**
     * The switch-back press reuses the title bar's back handling.
     */
    override fun onSwitchBackPressed() {
        backEvent()
    }

    override fun rightIconEvent() {
    }


    /**
     * Shows the raw code and message from errors that the presenter did not map to the register
     * callbacks.
     */
    override fun unHandleError(errorCode: Int, errorMsg: String?) {
        ToastHelper.showLong(
            context,
            "UnKnow Error:$errorCode $errorMsg"
        )
    }


}
