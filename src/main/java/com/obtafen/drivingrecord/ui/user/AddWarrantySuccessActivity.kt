/*
 * Shows the last page of the warranty flow: a thank-you message with the brand name and a done
 * button. renderTheme fills in the text. The done button closes this page together with the other
 * warranty screens listed in the call, while the back event closes only this page.
 */
package com.obtafen.drivingrecord.ui.user

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.ActivityManageHelper
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import m.mifan.ui.widget.TitleBarView

class AddWarrantySuccessActivity : BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(), TitleBarView.TitleBarEventsListenter {

    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        setTransparentForWindow(this@AddWarrantySuccessActivity)
    }

    override fun renderTheme() {
        // The brand name is put into the localized template. A null themeFactory makes
        // String.format write "null" in its place.
        findViewById<TextView>(R.id.thanks).text = String.format(LanguageHelper.getString(R.string.thank_you_choose_obtafen), themeFactory?.getBrandName())
    }

    override fun initPresenter() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // 完成按钮点击后关闭保修相关页面
        findViewById<AppCompatButton>(R.id.do_thanks).setOnClickListener{
            // One call finishes this activity and the three warranty screens before it, so the
            // user returns to whatever lay below the warranty flow. If getInstance() returns null,
            // the safe call skips this and nothing closes.
            ActivityManageHelper.getInstance()?.finshActivities(AddWarrantyActivity::class.java, WarrantyActivity::class.java, ApplyWarrantyActivity::class.java, AddWarrantySuccessActivity::class.java)
        }
    }

    override fun rightIconEvent() {

    }

    override fun backEvent() {
        // Back closes only this page and leaves the earlier warranty screens on the stack.
        finish()
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_warranty_success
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
