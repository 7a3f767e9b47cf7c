/*
 * Robolectric tests of the star-rating popup that the Device tab shows off the camera's Wi-Fi, and
 * of the WebViewActivity page that a star opens. Each test first seeds the conditions read at
 * launch: a stored connectedNum in MMKV, the platform stub's activity id, and a rating URL in
 * shared preferences. It then launches MainActivity through popupOnLaunch and inspects the latest
 * popup window. The rating page's JavaScript bridge is called directly from Kotlin, and a reported
 * success both finishes the page and keeps the popup from showing on the next launch.
 */
package com.obtafen.drivingrecord.ui.home.web

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import android.webkit.WebView
import android.widget.PopupWindow
import com.obtafen.commonutils.Settings
import com.obtafen.drivingrecord.MainActivity
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.account.PlatformTestBase
import com.tencent.mmkv.MMKV
import m.mifan.acase.CameraTestKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** J20 from the Device tab: the star popup, the rating page and its bridge. */
@RunWith(RobolectricTestRunner::class)
class RatingPageTest : PlatformTestBase() {
    /**
     * A getter rather than a stored field, so the default MMKV instance is looked up again on each
     * access.
     */
    private val mmkv get() = MMKV.defaultMMKV()!!

    /** Opens MainActivity off the camera's Wi-Fi and gives the Device tab time to ask the platform. */
    private fun popupOnLaunch(): Pair<MainActivity, PopupWindow?> {
        CameraTestKit.setGateway("192.168.0.1")
        val main = launch<MainActivity>()
        // The result of the wait is ignored because in the negative tests the popup never shows;
        // in that case the return value below carries null.
        CameraTestKit.waitFor { shadowOf(context as android.app.Application).latestPopupWindow?.isShowing == true }
        // takeIf drops a popup window that exists but is not showing, such as one dismissed after
        // an earlier launch in the same test, so callers get null rather than a stale window.
        return main to shadowOf(context as android.app.Application).latestPopupWindow?.takeIf { it.isShowing }
    }

    @Test
    fun starsOpenTheRatingPageWhoseSuccessEndsThePopup() {
        // The rating URL points at the stub platform server and is stored under rating_url, so the
        // URL the page loads can be compared with it exactly.
        val page = server.baseUrl() + "v2/h5/"
        context.getSharedPreferences(Settings.FILE, Context.MODE_PRIVATE).edit().putString("rating_url", page).commit()
        // A connectedNum of one is one of the two conditions for the popup; the last test shows
        // that the other is a nonzero activity id from the server.
        mmkv.encode("connectedNum", 1)
        val (main, popup) = popupOnLaunch()
        popup!!.contentView.findViewById<android.view.View>(R.id.iv_four_star).performClick()
        val pageIntent = started(main)
        // This test leaves the stub's activity id unset, so its value must be 1; the intent
        // carries it as a string.
        assertEquals("1", pageIntent.getStringExtra("activity_id"))
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, pageIntent).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webview))
        assertEquals(page, web.lastLoadedUrl)

        // no JavaScript runs here: the page's calls go to the bridge object directly
        val bridge = web.getJavascriptInterface("nativeJsObject") as WebViewActivity.NativeJsObject
        // A tap on the fourth star reaches the page as JSON, with starNum quoted as a string.
        assertEquals("{\"starNum\":\"4\"}", bridge.nativeGetStarNum())
        // A success report finishes the page; after the popup is dismissed, a relaunch must not
        // show it again.
        bridge.nativeIsRatingsSuccess(true)
        assertTrue(activity.isFinishing)
        popup.dismiss()
        assertNull(popupOnLaunch().second)
    }

    @Test
    fun onTheCamerasWifiAStarShowsTheNetworkDialogAndOpensNoPage() {
        onCamerasWifi()
        mmkv.encode("connectedNum", 1)
        val (main, popup) = popupOnLaunch()
        // On the camera's Wi-Fi, the star tap must raise the network dialog with its title and
        // black content text, and no activity may be started.
        popup!!.contentView.findViewById<android.view.View>(R.id.iv_four_star).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(context.getString(R.string.unable_to_access), dialog.findViewById<TextView>(m.mifan.ui.widget.R.id.dialog_title).text.toString())
        assertEquals(Color.BLACK, dialog.findViewById<TextView>(m.mifan.ui.widget.R.id.dialog_make_sure_tv_content).currentTextColor)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun leavingTheDeviceTabBeforeThePopupShowsIsQuiet() {
        mmkv.encode("connectedNum", 1)
        CameraTestKit.setGateway("192.168.0.1")
        // The activity is built by hand rather than through launch, so the test can drive its
        // lifecycle all the way to destroy.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // the platform's activity has arrived; the popup is due half a second later
        waitUntil { ShadowLog.getLogsForTag("DeviceFragment").any { it.msg.startsWith("showGradePopupWindow") } }
        main.pause().stop().destroy()
        // Advancing the main looper by a full second, past the half-second delay, means a show
        // scheduled before destroy would already have run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(shadowOf(context as android.app.Application).latestPopupWindow)
    }

    @Test
    fun noPopupWithoutAnActivityOrAnEarlierConnection() {
        // Each condition is removed in turn while the other holds: first no activity from the
        // server, then no earlier connection. Either one alone stops the popup.
        server.activityId = 0
        mmkv.encode("connectedNum", 1)
        assertNull(popupOnLaunch().second)
        server.activityId = 1
        mmkv.encode("connectedNum", 0)
        assertNull(popupOnLaunch().second)
    }
}
