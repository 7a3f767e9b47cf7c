/*
 * Serves as the entry screen of the warranty flow. It fills an email tip with the brand name, and
 * its button opens ApplyWarrantyActivity. While the view is set up, it asks WarrantyManager for
 * the user's warranties. A non-empty result opens WarrantyActivity on top of this screen, which
 * stays on the back stack. A loading indicator is shown when the request starts and dismissed in
 * every result callback. A tracking event is sent on each initView run, without waiting for the
 * request.
 */
package com.obtafen.drivingrecord.ui.user

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.WarrantyBean
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.platformapi.warranty.WarrantyManager
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.dorbevo.eventtracking.EventTrackingApi
import m.mifan.ui.widget.TitleBarView

class AddWarrantyActivity : BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(), TitleBarView.TitleBarEventsListenter {

    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        setTransparentForWindow(this@AddWarrantyActivity)
    }

    override fun initPresenter() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // 顶部返回按钮点击事件等
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        // 获取延长服务期按钮点击事件
        findViewById<AppCompatButton>(R.id.get_extend).setOnClickListener{
            startActivity(Intent(this@AddWarrantyActivity, ApplyWarrantyActivity::class.java))
        }

        //邮件提示
        findViewById<TextView>(R.id.tv_tips).text = String.format(LanguageHelper.getString(R.string.warranty_email_tips), themeFactory?.getBrandName())

        // The request is sent from initView, so each new instance of this activity, including one
        // recreated after a configuration change, queries again.
        WarrantyManager.getInstance().getWarranty(object : RequestCallback<BaseResponse<List<WarrantyBean?>?>>(){
            override fun requestSuccess(t: BaseResponse<List<WarrantyBean?>?>?) {
                // Both this callback and completeRequest dismiss the loader, so dismissLoading may
                // run more than once for one request.
                dismissLoading()
                // Null data or an empty list keeps the user here to apply. For example, a list of
                // size 0 stays on this screen, while a list of size 1 opens WarrantyActivity.
                if (t?.data != null) {
                    if (t.data!!.size > 0) {
                        startActivity(Intent(this@AddWarrantyActivity, WarrantyActivity::class.java))
                    }
                }
            }

            override fun requestFailed(code: Int, msg: String?) {
                // A failure only hides the loader. The user stays here with no message shown.
                dismissLoading()
            }

            override fun startRequesting() {
                showLoading("")
            }

            override fun completeRequest() {
                dismissLoading()
            }

            override fun requestException(apiException: ApiException?) {
                dismissLoading()
            }

        })

        // This is sent right after the request is started, with the device UUID, whatever the
        // request later returns.
        EventTrackingApi.getInstance().trackNormalEvent("00009", "2012", 1, "e1", "e2", "e3", SystemUtil.getUUID(context))
    }

    override fun rightIconEvent() {

    }

    override fun backEvent() {
        finish()
    }

    override fun renderTheme() {
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_warranty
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
