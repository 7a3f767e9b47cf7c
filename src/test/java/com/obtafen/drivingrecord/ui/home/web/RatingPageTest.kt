package com.obtafen.drivingrecord.ui.home.web

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.obtafen.commonutils.Settings
import com.obtafen.drivingrecord.R
import com.obtafen.stub.PlatformServer
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RatingPageTest {
    @Test
    fun ratingPageGetsTheStarsAndItsSuccessClosesThePage() {
        val server = PlatformServer(0).apply { start() }
        val app = RuntimeEnvironment.getApplication()
        val page = server.baseUrl() + "v2/h5/"
        app.getSharedPreferences(Settings.FILE, Context.MODE_PRIVATE).edit().putString("rating_url", page).commit()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.startWebViewActivity("7", "4", caller)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webview))
        assertEquals(page, web.lastLoadedUrl)

        val bridge = web.getJavascriptInterface("nativeJsObject") as WebViewActivity.NativeJsObject
        assertEquals("{\"starNum\":\"4\"}", bridge.nativeGetStarNum())
        bridge.nativeIsRatingsSuccess(true)
        assertTrue(activity.isFinishing)
        assertTrue(MMKV.defaultMMKV()!!.decodeBool("isRatingsSuccess", false))
        server.stop()
    }
}
