package com.obtafen.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.obtafen.commonutils.Settings
import com.obtafen.drivingrecord.ui.LauncherActivity
import com.obtafen.testkit.TestMediaStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.io.FileOutputStream
import java.net.InetAddress
import java.time.Duration

/**
 * The program's start in its host, Robolectric: starts the stand-ins, points the app's settings at them,
 * boots the app from its manifest (Application, then LauncherActivity) and follows the screens it opens.
 * Run by the README's start command; -Dstart.later=true starts as a later launch, -Dstart.skip=true
 * presses Skip on the login screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val context: Context = RuntimeEnvironment.getApplication()
        val stands = StandIns.start()
        TestMediaStore.install() // the phone's MediaStore, which Robolectric lacks
        context.getSharedPreferences(Settings.FILE, Context.MODE_PRIVATE).edit().apply {
            stands.settings.forEach { (key, value) -> putString(key, value) }
        }.commit()
        // The phone is on the camera's Wi-Fi: its gateway is the camera stand-in's host, 127.0.0.1, and its own
        // address is this machine too (the phone_camera_address setting).
        val wifi = shadowOf(context.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        wifi.setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007f })
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().apply { shadowOf(this).setInetAddress(InetAddress.getLoopbackAddress()) })
        if (System.getProperty("start.later") == "true") {
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit()
                .putBoolean("first_launch", false).commit()
        }
        var screen: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        report(screen)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        screen = follow(screen) ?: screen
        if (System.getProperty("start.skip") == "true") {
            screen.findViewById<android.view.View>(
                screen.resources.getIdentifier("tv_right", "id", screen.packageName)
            )?.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            screen = follow(screen) ?: screen
        }
        // three seconds in real time too, so that the stand-ins' answers come back on other threads
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        picture(screen)
        stands.stop()
    }

    /** Starts the activity that [from] asked for, as the system would. */
    private fun follow(from: Activity): Activity? {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { report(it) }
    }

    private fun report(activity: Activity) = println("START: screen ${activity.javaClass.simpleName}")

    private fun picture(activity: Activity) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-${activity.javaClass.simpleName}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START: reached ${activity.javaClass.simpleName}; picture ${file.absolutePath}")
    }
}
