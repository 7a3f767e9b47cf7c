/*
 * Drives the email sign-up screen: it enables the next button from the typed address and a terms
 * checkbox, shows the terms and privacy text as tappable links, and hands the address to the
 * presenter. When the phone's local IP still equals the stored camera address, a prepared dialog
 * is shown instead of sending. The presenter reports back through requestEmailCodeSuccess,
 * accountExisted or unHandleError, which open the code-verification screen, return the address to
 * the caller, or show the error. initView must run setupPrivacyClickableTv before any click, since
 * that sets the link texts and, through initEvent, the click listener.
 */
package com.obtafen.drivingrecord.ui.account.register

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.obtafen.commonutils.AppInfoUtil
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.commonutils.NetworkUtil
import com.obtafen.commonutils.StringUtil
import com.obtafen.commonutils.ThemeBuilder
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.drivingrecord.ui.account.email.VerifyEmailCodeCoreActivity
import com.obtafen.drivingrecord.ui.user.WebActivity
import com.obtafen.platformapi.tools.SystemUtil
import com.caro.textfieldbox.ExtendedEditText
import com.caro.textfieldbox.SimpleTextChangedWatcher
import com.caro.textfieldbox.TextFieldBoxes
import com.dorbevo.eventtracking.EventTrackingApi

import m.mifan.ui.widget.TitleBarView
import m.mifan.ui.widget.dialog.MakeSureDialog

class RegisterActivity : BaseCoreActivity<RegisterPresenter<RegisterVContract.Model, RegisterVContract.View>,
        RegisterVContract.View>(), RegisterVContract.View, TitleBarView.TitleBarEventsListenter {
    private var makeSureNetDialog: MakeSureDialog? = null
    /**
     * Read again on every access from stored settings under "phone_camera_address", with the shown
     * literal as the fallback when nothing is stored; isConnectDevice compares the phone's local
     * IP against it.
     */
    val deviceWifIp get() = com.obtafen.commonutils.Settings.get(this, "phone_camera_address", "192.168.1.33")
    /**
     * Filled by setupPrivacyClickableTv with the localized link texts, together with conditionUse;
     * both are read again when spans are placed and in the toast shown for an unchecked box, so
     * they must be assigned before the click listener can fire.
     */
    lateinit var privacy: String
    lateinit var conditionUse: String
    override fun beforeSetContent() {
        super.beforeSetContent()
        // Lets the layout draw under the status bar while keeping insets stable; applied only on
        // KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        setTransparentForWindow(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        //若有需要在隐私文案中设置品牌名，请参考此方法
        setupPrivacyClickableTv()
        // The dialog is built here, before the button can be clicked, so isConnectDevice finds it
        // non-null.
        initDialog()
        findViewById<TextFieldBoxes>(R.id.text_email_box).setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher() {
            override fun onTextChanged(theNewText: String, isError: Boolean) {
                if (TextUtils.isEmpty(theNewText)) {
                    // Same styling as notEnabled(), written out inline.
                    this@RegisterActivity.findViewById<AppCompatButton>(R.id.bt_next).setTextColor(ContextCompat.getColor(this@RegisterActivity.getContext(), R.color.theme_uninput_color))
                    this@RegisterActivity.findViewById<AppCompatButton>(R.id.bt_next).isEnabled = false
                    this@RegisterActivity.findViewById<AppCompatButton>(R.id.bt_next).background = ContextCompat.getDrawable(this@RegisterActivity.getContext(), R.drawable.btn_normal_style)
                } else if (!StringUtil.isEmail(theNewText)) {
                    notEnabled()
                } else if (theNewText.length < 8 || theNewText.length > 28) {
                    if (StringUtil.isEmail(theNewText)) {
                        if (this@RegisterActivity.findViewById<CheckBox>(R.id.cb_agree).isChecked()) {
                            enabled()
                        } else {
                            notEnabled()
                        }
                    } else {
                        notEnabled()
                        (this@RegisterActivity.findViewById<View>(R.id.text_email_box) as TextFieldBoxes).setError(LanguageHelper.getString(R.string.tips_invalid_email), false)
                    }
                } else if (this@RegisterActivity.findViewById<CheckBox>(R.id.cb_agree).isChecked()) {
                    enabled()
                } else {
                    notEnabled()
                }
            }
        })
        // Checking the box enables the button for any non-empty text, not only a valid email; the
        // click handler repeats the email check before sending.
        findViewById<CheckBox>(R.id.cb_agree).setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked && !TextUtils.isEmpty(findViewById<ExtendedEditText>(R.id.ex_extend).text.toString())) {
                enabled()
            } else {
                notEnabled()
            }
        })
        // Records a tracking event for opening this screen, tagged with the device UUID; the codes
        // are passed as given.
        EventTrackingApi.getInstance().trackNormalEvent("00003", "2001", 1, "e1", "e2", "e3", SystemUtil.getUUID(getContext()))
    }

    /**
     * Returns true only when the local IP is non-null, equals deviceWifIp and the dialog exists,
     * and in that case also shows the dialog; otherwise returns false so the click goes on.
     */
    private fun isConnectDevice(): Boolean {
        val localIP = NetworkUtil.getlocalip(getContext())
        if (localIP != null && localIP == deviceWifIp) {
            if (makeSureNetDialog != null) {
                makeSureNetDialog!!.show()
                return true
            }
        }
        return false
    }

    private fun initDialog() {
        makeSureNetDialog = MakeSureDialog(getContext())
        makeSureNetDialog!!.setDialogBackGround(getContext().getDrawable(R.drawable.bg_tips_find))
        makeSureNetDialog!!.setType(MakeSureDialog.TITLE)
        makeSureNetDialog!!.setTitle(getContext().getString(R.string.unable_to_access))
        makeSureNetDialog!!.setContent(getContext().getString(R.string.please_switch_the_network_mode_from_the_camera_to_phone))
        makeSureNetDialog!!.setContentColor(R.color.black)
        makeSureNetDialog!!.setCancelText(getContext().getString(R.string.got_it))
        makeSureNetDialog!!.setMargin(600)
        // Both dialog actions only dismiss it; the dialog has no other effect.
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
     * Disabled look: greyed text color with the normal background, and clicks are blocked.
     */
    private fun notEnabled() {
        findViewById<AppCompatButton>(R.id.bt_next).setTextColor(ContextCompat.getColor(getContext(), R.color.theme_uninput_color))
        findViewById<AppCompatButton>(R.id.bt_next).isEnabled = false
        findViewById<AppCompatButton>(R.id.bt_next).background = ContextCompat.getDrawable(getContext(), R.drawable.btn_normal_style)
    }

    /**
     * Enables the button, then picks the white background with the theme text color for one brand
     * name, otherwise the light background with white text.
     */
    private fun enabled() {
        findViewById<AppCompatButton>(R.id.bt_next).isEnabled = true
        if (ThemeBuilder.getInstance().brandName == "Victure Colorlife") {
            findViewById<AppCompatButton>(R.id.bt_next).background = ContextCompat.getDrawable(getContext(), R.drawable.btn_white_style)
            findViewById<AppCompatButton>(R.id.bt_next).setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_color))
        } else {
            findViewById<AppCompatButton>(R.id.bt_next).background = ContextCompat.getDrawable(getContext(), R.drawable.btn_light_style)
            findViewById<AppCompatButton>(R.id.bt_next).setTextColor(ContextCompat.getColor(getContext(), R.color.white))
        }
    }


    /**
     * set the user service & privacy
     * 服务条例和隐私声明
     */
    private fun setupPrivacyClickableTv() {
        // Builds one text from the localized agree prefix, the app name (left out for one brand)
        // and the terms-and-privacy sentence, formatted with conditionUse and privacy as
        // arguments.
        val spannableStringBuilder = SpannableStringBuilder()
        conditionUse = LanguageHelper.getString(R.string.terms_of_service)
        privacy = LanguageHelper.getString(R.string.privacy_policy)
        val content = String.format(if (themeFactory?.brandName == "Victure Colorlife") {
            java.lang.StringBuilder().append(LanguageHelper.getString(R.string.agree)).append(" ").append(LanguageHelper.getString(R.string.about_terms_of_service_privacy)).toString()
        } else {
            java.lang.StringBuilder().append(LanguageHelper.getString(R.string.agree)).append(" ").append(AppInfoUtil.getAppName(getContext())).append(" ").append(LanguageHelper.getString(R.string.about_terms_of_service_privacy)).toString()
        }, conditionUse, privacy)
        spannableStringBuilder.append(content)
        // Each span is placed with indexOf of its term in the formatted content, so it covers the
        // first occurrence of that term.
        val conditionClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                Log.e("ClickableSpan", "conditionClickableSpan")
                // Opens the bundled HTML page in WebActivity with the localized title, then
                // records a tracking event.
                WebActivity.OpenCommWebViewActivity(getContext(), LanguageHelper.getString(R.string.terms_of_service), "file:///android_asset/TermsOfService_index.html")
                EventTrackingApi.getInstance().trackNormalEvent("00014", "2004", 1, "e1", "e2", "e3", SystemUtil.getUUID(getContext()))
            }
        }
        spannableStringBuilder.setSpan(conditionClickableSpan, content.indexOf(conditionUse), content.indexOf(conditionUse) + conditionUse.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvPrivacy).text = spannableStringBuilder
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                Log.e("ClickableSpan", "privacyClickableSpan")
                WebActivity.OpenCommWebViewActivity(getContext(), LanguageHelper.getString(R.string.privacy_policy), "file:///android_asset/PrivacyPolicy_index.html")
                EventTrackingApi.getInstance().trackNormalEvent("00015", "2004", 1, "e1", "e2", "e3", SystemUtil.getUUID(getContext()))
            }
        }
        spannableStringBuilder.setSpan(privacyClickableSpan, content.indexOf(privacy), content.indexOf(privacy) + privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvPrivacy).text = spannableStringBuilder
        // Color spans cover the same ranges as the click spans so both link terms are drawn in the
        // link color.
        spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.user_service_policy_light_color)), content.indexOf(conditionUse), content.indexOf(conditionUse) + conditionUse.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.user_service_policy_light_color)), content.indexOf(privacy), content.indexOf(privacy) + privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //使ClickableSpan可以相应点击事件必须启用此方法
        findViewById<TextView>(R.id.tvPrivacy).movementMethod = LinkMovementMethod.getInstance()
        // Set once more after all spans and the movement method are in place, replacing the
        // earlier assignments.
        findViewById<TextView>(R.id.tvPrivacy).text = spannableStringBuilder
        // Click wiring happens here, after conditionUse and privacy are assigned, because the
        // click handler's toast reads them.
        initEvent()
    }
    private fun initEvent() {
        findViewById<AppCompatButton>(R.id.bt_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isConnectDevice()) { //仍连接设备热点时提示切换网络
                    return
                }
                // The address is read fresh from the field and validated again, since the checkbox
                // path can enable the button for any non-empty text.
                val account = findViewById<ExtendedEditText>(R.id.ex_extend).text.toString()
                if (!StringUtil.isEmail(account)) {
                    findViewById<TextFieldBoxes>(R.id.text_email_box).setError(LanguageHelper.getString(R.string.tips_invalid_email), false)
                    return
                }
                if (!findViewById<CheckBox>(R.id.cb_agree).isChecked()) {
                    // The toast joins the localized prompt with both link terms.
                    ToastHelper.showShort(getContext(), LanguageHelper.getString(R.string.tips_please_agree).toString() + conditionUse + " + " + privacy)
                    return
                }
                // Starts the email-code request; the outcome arrives through
                // requestEmailCodeSuccess, accountExisted or unHandleError.
                getMPresenter()!!.startRequest(account)
            }
        })
    }

    override fun renderTheme() {}
    override fun recvRxEvents(rxPostEvent: Any?) {}
    override fun render() {}
    override fun backEvent() {
        finish()
    }

    override fun rightIconEvent() {}
    /**
     * Opens the verification screen with the address now in the field and emailCodeActionType 0;
     * the field is read again here rather than passed in from the request.
     */
    override fun requestEmailCodeSuccess() {
        val intent = Intent(this, VerifyEmailCodeCoreActivity::class.java)
        val bundle = Bundle()
        bundle.putString("account", findViewById<ExtendedEditText>(R.id.ex_extend).text.toString())
        bundle.putInt("emailCodeActionType", 0)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Hands the typed address back to the calling activity as "existedAccount" with RESULT_OK,
     * then closes this screen.
     */
    override fun accountExisted() {
        ToastHelper.showLong(getContext(), LanguageHelper.getString(R.string.user_existed))
        val intent = Intent()
        intent.putExtra("existedAccount", findViewById<ExtendedEditText>(R.id.ex_extend).text.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun unHandleError(errorCode: Int, msg: String?) {
        // Closes the loading indicator, then shows the raw error code and message in a long toast.
        dismissLoading()
        ToastHelper.showLong(getContext(), "UnKnow Error:" + errorCode + " " + msg)
    }

    override fun netDisConnected() {}
    override fun netReConnected(connectType: Int, connectName: String?) {}
    override fun initPresenter(): RegisterPresenter<RegisterVContract.Model, RegisterVContract.View> {
        // This activity is passed for both constructor arguments.
        return RegisterPresenter(this, this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_register
    }
}
