/*
 * Runs Robolectric tests against an in-process PlatformServer. Before each test it starts the
 * server and commits the server's base URL to the "settings" preferences as "platform_url", and
 * the same URL with "tracking" appended as "tracking_url". After each test it stops the server.
 * Subclasses drive screens with launch, type and click, and wait for asynchronous results with
 * waitUntil, which idles the main looper between checks so that posted callbacks can run. seedUser
 * writes straight into the server's user table, while logIn goes through UserApiManager as the app
 * does.
 */
package com.obtafen.drivingrecord.ui.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.obtafen.platformapi.bean.UserInfo
import com.obtafen.platformapi.tools.MD5Util
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.stub.PlatformServer
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

/** Runs the platform stand-in in-process and points the app's "platform_url" at it. */
abstract class PlatformTestBase {
    lateinit var server: PlatformServer
    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = PlatformServer(0).apply { start() }
        // commit writes synchronously rather than in the background, so the first screen a test
        // launches already reads the new URLs.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("platform_url", server.baseUrl()).putString("tracking_url", server.baseUrl() + "tracking").commit()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls condition every 10 ms for up to 10 s and idles the main looper on each round, so
     * callbacks posted by network threads get delivered. It throws IllegalStateException "timed
     * out" once the deadline passes. A condition that is already true returns at once, without any
     * idling.
     */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Waits for the screen to start another and returns its intent. */
    fun started(activity: Activity): Intent {
        // peekNextStartedActivity leaves the intent queued and nextStartedActivity then takes it
        // off, so a second call waits for the start after it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * setup drives the activity to the resumed, visible state. The default intent targets T
     * itself.
     */
    inline fun <reified T : Activity> launch(intent: Intent = Intent(context, T::class.java)): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** MainActivity opens on the Device tab; this selects the user centre's. */
    fun Activity.userTab() {
        findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(com.obtafen.drivingrecord.R.id.navigation)
            .selectedItemId = com.obtafen.drivingrecord.R.id.nav_user
    }

    /** Puts the phone on the camera's Wi-Fi: its address is the one "phone_camera_address" names. */
    fun onCamerasWifi() {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("phone_camera_address", "127.0.0.1").commit()
        val wifi = ShadowWifiInfo.newInstance().apply { shadowOf(this).setInetAddress(InetAddress.getLoopbackAddress()) }
        shadowOf(context.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
    }

    /** A user the platform already has. */
    fun seedUser(account: String, password: String) {
        server.users[account] = PlatformServer.User().apply {
            // The server holds the MD5 of the plain password, the same form RegisterTest expects
            // after a registration.
            this.account = account; this.password = MD5Util.md5Encode(password); nickname = "seed"; uid = "7"
        }
    }

    /** Logs in through the platform client, as the login screen does. */
    fun logIn(account: String, password: String) {
        // Set by completeRequest and polled by waitUntil. The wait therefore ends on success and
        // failure alike, and the isLogin check afterwards tells them apart.
        var done = false
        UserApiManager.getInstance().login(account, password, object : RequestCallback<UserInfo>() {
            override fun startRequesting() {}
            override fun requestSuccess(t: UserInfo) {}
            override fun requestFailed(code: Int, msg: String) {}
            override fun requestException(apiException: ApiException) {}
            override fun completeRequest() { done = true }
        })
        waitUntil { done }
        check(UserManager.getInstance().isLogin)
    }
}
