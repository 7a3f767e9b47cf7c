/*
 * Shows a web page inside the app. The layout supplies a WebView; initView sets it up with
 * JavaScript on and its own WebViewClient, then loads the fixed store address. The other
 * base-class hooks do nothing here, and the companion launcher opens the screen with an empty
 * extras bundle.
 */
package com.obtafen.drivingrecord.ui.home.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel

class AmazonWebViewActivity() : BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>() {
    /**
     * Set only in initView, so any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    override fun render() {}
    override fun renderTheme() {}
    override fun recvRxEvents(rxPostEvent: Any?) {}
    override fun netReConnected(connectType: Int, connectName: String?) {}
    override fun netDisConnected() {}
    /** html文件放置的位置 **/
    var priv_html_url = "file:///android_asset/dist/index.html"
    var priv_html_piano_url = "file:///android_asset/piano/index.html"
    var priv_amazon_url = "https://www.amazon.com/"
    var priv_amazon_obtafenTour_url ="https://www.amazon.com/-/zh/dp/B08LKZ14FZ/ref=sr_1_15?dchild=1&ie=UTF8&keywords=obtafen&language=en_US&qid=1623136039&sr=8-15"

    var localTestH5 ="http://172.16.23.68:8080/"

    override fun initPresenter() {}
    override fun initView(savedInstanceState: Bundle?) {
        webView = findViewById(R.id.webview)
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true //启用js功能
        // A plain WebViewClient keeps link clicks inside this WebView rather than handing them to
        // an external browser.
        webView.webViewClient = WebViewClient() //不调用系统浏览器
        // Only priv_amazon_url is loaded here, read when initView runs.
        webView.loadUrl(priv_amazon_url)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_amazon_web_view
    }


    /**
     * -----------------启动功能函数-----------------
     */
    companion object {
        @JvmStatic
        fun startAmazonWebViewActivity(
            packageContext: Context) {
            val intent = Intent(packageContext, AmazonWebViewActivity::class.java)
            // The bundle carries no keys, so the started activity receives no parameters.
            val bundle = Bundle()
            intent.putExtras(bundle)
            packageContext.startActivity(intent)
        }
    }
}
