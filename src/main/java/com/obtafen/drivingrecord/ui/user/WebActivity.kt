/*
 * Hosts a CommWebView that loads a URL under a title-bar caption, both passed in through the
 * intent. The companion's OpenCommWebViewActivity packs the "title" and "url" extras that initView
 * reads back, so those keys must match in both places. The page-load callback only defers to
 * WebViewCallback's own handling. The back icon closes the activity, and the right icon does
 * nothing.
 */
package com.obtafen.drivingrecord.ui.user

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.drivingrecord.webView.CommWebView
import com.obtafen.drivingrecord.webView.WebViewCallback
import m.mifan.ui.widget.TitleBarView

class WebActivity: BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>() , TitleBarView.TitleBarEventsListenter {

    companion object {
         /**
          * Each call starts a new WebActivity; nothing checks title or url before they are packed
          * into the intent.
          */
         fun OpenCommWebViewActivity(context: Context, title:String, url:String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("url",url)
            context.startActivity(intent)
        }
    }

    override fun initPresenter(): Any {
        return Unit
    }
    override fun netDisConnected() {
    }

    override fun netReConnected(connectType: Int, connectName: String?) {
    }

    override fun recvRxEvents(rxPostEvent: Any?) {
    }

    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Same flags as the warranty screen: on API 19 and up, content is laid out under the
            // status bar, which is then made transparent.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        //将状态栏设置为透明色
        setTransparentForWindow(this)
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Both extras are read once at setup; getStringExtra returns null if the activity was
        // started without them.
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")

        findViewById<CommWebView>(R.id.comn_webview).setCurWebUrl(url)
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        findViewById<TitleBarView>(R.id.titlebar).setTitle(title)

        // Each override only calls the base implementation, so start, progress, error and finish
        // events get WebViewCallback's default handling.
        findViewById<CommWebView>(R.id.comn_webview).startCallback(object : WebViewCallback() {

            override fun onStart() {
                super.onStart()
            }

            override fun onProgress(curProgress: Int) {
                super.onProgress(curProgress)
            }

            override fun onError(errorCode: Int, description: String?, failingUrl: String?) {

                super.onError(errorCode, description, failingUrl)
            }

            override fun onPageFinished() {
                super.onPageFinished()
            }
        })
    }



    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_web
    }

    override fun render() {
    }

    override fun renderTheme() {
     }

    override fun backEvent() {
        finish()
    }

    override fun rightIconEvent() {
    }

}
