/*
 * Shows the app's About screen with the version name and two links that open the terms of service
 * and the privacy policy in a web screen. BaseCoreActivity calls the overridden hooks:
 * beforeSetContent sets up the window, getLayoutId supplies the layout, and initView wires the
 * title bar and the links. The back event closes the screen. The presenter, render, event and
 * network hooks are left empty.
 */
package com.obtafen.drivingrecord.ui.user

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obtafen.commonutils.AppInfoUtil
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.privacyagreement.getPrivacyPolicyUrl
import com.obtafen.privacyagreement.getUserPolicyUrl
import m.mifan.ui.widget.TitleBarView

class AboutActivity : BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(), TitleBarView.TitleBarEventsListenter{

    override fun beforeSetContent() {
        super.beforeSetContent()
        // From KitKat on, these flags let the content draw under the status bar, and the stable
        // layout keeps the insets fixed so the layout does not jump when the system bars show or
        // hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        setTransparentForWindow(this@AboutActivity)
    }


    override fun initPresenter() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // 顶部返回按钮点击事件等
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        // 用户协议
        findViewById<TextView>(R.id.url_agreement).setOnClickListener{
            // Both policy links pass the same fixed product code, empty string and host. The URL
            // is built when the link is clicked, not when the screen opens.
            WebActivity.OpenCommWebViewActivity(context, LanguageHelper.getString(R.string.terms_of_service), getUserPolicyUrl(context, "C580", "", "www.vendor.example"))
        }
        // 隐私协议
        findViewById<TextView>(R.id.url_policy).setOnClickListener{
            // The country code is read as a string and converted with toInt(). A non-numeric value
            // throws NumberFormatException inside this click handler.
            WebActivity.OpenCommWebViewActivity(context, LanguageHelper.getString(R.string.privacy_policy), getPrivacyPolicyUrl(context, SystemUtil.getCountryZipCode(applicationContext).toInt(), "C580", "", "www.vendor.example"))
        }
        // 版本号
        findViewById<TextView>(R.id.tv_versionname).text = AppInfoUtil.getVerName(this)
    }

    override fun rightIconEvent() {

    }

    override fun backEvent() {
        // Finishing here returns the user to the activity below this one on the back stack.
        finish()
    }

    override fun renderTheme() {
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_about
    }

    override fun render() {

    }

    override fun recvRxEvents(rxPostEvent: Any?) {

    }

    override fun netReConnected(connectType: Int, connectName: String?) {

    }

    override fun netDisConnected() {

    }
}
