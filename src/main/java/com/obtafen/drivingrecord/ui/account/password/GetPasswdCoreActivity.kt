/*
 * Shows the first step of a password retrieve or change flow. The account email in ex_extend is
 * validated and handed to GetPasswdPresenter, and the results come back through the
 * GetPasswdVContract.View callbacks below. render reads emailCodeActionType from the launch intent
 * to choose the title texts, and on success that same value is forwarded to
 * VerifyEmailCodeCoreActivity together with the account. The next button stays disabled until
 * text_email_box holds some text, and its look then depends on the brand.
 */
package com.obtafen.drivingrecord.ui.account.password

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.obtafen.commonutils.StringUtil
import com.obtafen.commonutils.ThemeBuilder
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.drivingrecord.ui.account.email.VerifyEmailCodeCoreActivity
import com.obtafen.platformapi.tools.SystemUtil
import com.caro.textfieldbox.SimpleTextChangedWatcher
import com.dorbevo.eventtracking.EventTrackingApi

import kotlinx.android.synthetic.main.activity_get_passwd_core.*

import m.mifan.ui.widget.TitleBarView

/**
 * 获取密码Activity
 */
class GetPasswdCoreActivity :
    BaseCoreActivity<GetPasswdPresenter<GetPasswdVContract.Model, GetPasswdVContract.View>, GetPasswdVContract.View>(),
    GetPasswdVContract.View, TitleBarView.TitleBarEventsListenter {

    /**
     * Set by render from the launch extras: 1 selects the retrieve-password texts and 2 the
     * change-password texts. The value is passed on unchanged in requestEmailCodeSuccess.
     */
    var emailCodeActionType: Int = 0;

    override fun beforeSetContent() {
        super.beforeSetContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend under the status bar while keeping stable insets, and only on
            // KitKat or later. setTransparentForWindow then runs on every version.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setTransparentForWindow(this);
    }

    fun initEvent() {
        this.bt_next.setOnClickListener {
            var intent = Intent(this, VerifyEmailCodeCoreActivity::class.java);
            startActivity(intent);
        }

    }

    override fun initPresenter(): Any {
        // The activity serves both as the Activity argument and as the View that receives the
        // presenter's results.
        return GetPasswdPresenter<GetPasswdVContract.Model, GetPasswdVContract.View>(this, this);
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_get_passwd_core;
    }

    override fun initView(savedInstanceState: Bundle?) {

        this.titlebar.setTitleBarEventsListenter(this);
        // Starts disabled so nothing can be sent before any text is entered; the watcher below
        // turns it on and off.
        this.bt_next.isEnabled = false;
        this.bt_next.setOnClickListener {
            doForgetPasswordNext();
        }


        // Any non-empty text enables the button, even text flagged as an error, and emptying the
        // field disables it again. The email format is checked only when the button is clicked.
        this.text_email_box.setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher() {
            override fun onTextChanged(text: String?, isError: Boolean) {
                if (TextUtils.isEmpty(text)) {
                    notEnabled();
                } else {
                    enabled();
                }

            }
        });


        // For a signed-in user the account is filled in and locked, so the flow runs against that
        // account.
        if (userManager.user != null) {
            val userInfo = userManager.user;
            this.ex_extend.setText(userInfo?.account);
            this.ex_extend.isEnabled = false;
        }

        // Logs a page event with the device UUID through EventTrackingApi.
        EventTrackingApi.getInstance().trackNormalEvent(
            "00006",
            "2005",
            1,
            "e1", "e2", "e3", SystemUtil.getUUID(context)
        );
    }

    private fun notEnabled() {
        bt_next.setTextColor(
            ContextCompat.getColor(
                bt_next.context,
                R.color.theme_uninput_color
            )
        );
        bt_next.isEnabled = false;
        bt_next.setBackground(
            ContextCompat.getDrawable(
                bt_next.context,
                R.drawable.btn_normal_style
            )
        );
    }

    private fun enabled() {
        bt_next.isEnabled = true;
        // The enabled style depends on the brand name from ThemeBuilder. One named brand gets a
        // white background with the theme text colour, and every other brand gets a light
        // background with white text.
        if (ThemeBuilder.getInstance().brandName.equals("Victure Colorlife")) {
            bt_next.setBackground(
                ContextCompat.getDrawable(
                    bt_next.context,
                    R.drawable.btn_white_style
                )
            );

            bt_next.setTextColor(
                ContextCompat.getColor(
                    bt_next.context,
                    R.color.theme_text_color
                )
            );
        } else {
            bt_next.setBackground(
                ContextCompat.getDrawable(
                    bt_next.context,
                    R.drawable.btn_light_style
                )
            );

            bt_next.setTextColor(
                ContextCompat.getColor(
                    bt_next.context,
                    R.color.white
                )
            );
        }
    }

    /**
     * 检测输入的邮箱是否正确
     */
    private fun doForgetPasswordNext() {
        // Trims spaces and control characters (every char up to ' ') from both ends. An address
        // that fails StringUtil.isEmail puts an error on the text box, and no request is made.
        val account: String = this.ex_extend.text.toString().trim { it <= ' ' }
        if (!StringUtil.isEmail(account)) {
            this.text_email_box.setError("Invalid Email", false);
            return;
        }

        // mPresenter is asserted non-null here. The presenter decides whether a base URL must be
        // fetched before the code is requested.
        mPresenter!!.startRequest(account);
    }

    override fun rightIconEvent() {

    }

    override fun render() {
        val bundle = intent.extras;
        // Launch extras are required here. getInt yields 0 when the key is absent, and then
        // neither branch runs, so the layout's own titles stay.
        this.emailCodeActionType = bundle!!.getInt("emailCodeActionType");
        when (emailCodeActionType) {
            1 -> {
                this.tv_title.text = getString(R.string.retrieve_passwd_title);
                this.tv_subtitle.text = getString(R.string.retrieve_email_subtitle);
            }

            2 -> {
                this.tv_title.text = getString(R.string.change_passwd_title);
                this.tv_subtitle.text = getString(R.string.changepasswd_email_subtitle);
            }
        }
    }

    override fun backEvent() {
        finish();
    }

    /**
     * 请求验证码成功
     * @see GetPasswdVContract.View
     */
    override fun requestEmailCodeSuccess() {
        val intent: Intent = Intent(this, VerifyEmailCodeCoreActivity::class.java);
        // The account and the action type let the next screen carry on with the same flow.
        var bundle = Bundle();
        bundle.putString("account", this.ex_extend.text.toString());
        bundle.putInt("emailCodeActionType", emailCodeActionType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 账号不存在
     * @see GetPasswdVContract.View#accountNotExist
     */
    override fun accountNotExist() {
        // The message is shown both as a toast and as a shake error on the account field.
        ToastHelper.showShort(
            context,
            getString(R.string.tips_account_not_exist)
        );

        this.ex_extend.setShakeError(
            this.getString(R.string.tips_account_not_exist)
        );

    }

    override fun unHandleError(errorCode: Int, msg: String?) {
        // Fallback for every status the presenter does not map, and for failed or exceptional
        // requests.
        ToastHelper.showLong(
            context,
            "UnKnow Error:${errorCode} ${msg}"
        );
    }

    override fun recvRxEvents(rxPostEvent: Any?) {

    }

    override fun netDisConnected() {

    }

    override fun netReConnected(connectType: Int, connectName: String?) {

    }

    override fun renderTheme() {
    }

}
