package com.obtafen.drivingrecord.webView

/** What a CommWebView tells of its page load; each step does nothing unless overridden. */
open class WebViewCallback {
    open fun onStart() {}

    open fun onProgress(curProgress: Int) {}

    open fun onError(errorCode: Int, description: String?, failingUrl: String?) {}

    open fun onPageFinished() {}
}
