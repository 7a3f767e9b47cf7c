/*
 * A FrameLayout around a JavaScript-enabled WebView: setCurWebUrl stores the page, and
 * startCallback installs clients that forward start, progress, errors and finish to a
 * WebViewCallback before loading it. setCurWebUrl must come first, or nothing is loaded.
 */
package com.obtafen.drivingrecord.webView

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

/** A web view that loads one page and reports the load to a WebViewCallback. */
class CommWebView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val webView = WebView(context)
    /**
     * While null, startCallback installs the clients but loads nothing.
     */
    private var url: String? = null

    init {
        webView.settings.javaScriptEnabled = true
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCurWebUrl(url: String?) {
        this.url = url
    }

    /** Starts loading the page set by setCurWebUrl. */
    fun startCallback(callback: WebViewCallback) {
        // Each call replaces the clients, so only the latest callback hears about the load.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = callback.onStart()
            override fun onPageFinished(view: WebView?, url: String?) = callback.onPageFinished()
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) =
                callback.onError(error?.errorCode ?: 0, error?.description?.toString(), request?.url?.toString())
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) = callback.onProgress(newProgress)
        }
        // Loaded after both clients are set, so onPageStarted and the first progress reach the
        // callback.
        url?.let { webView.loadUrl(it) }
    }
}
