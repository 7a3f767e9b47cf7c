/*
 * Covers where LauncherActivity goes once its startup delay ends. On first launch it opens
 * LoginActivity with isFirst set and finishes; login's skip then opens main and stores
 * first_launch. Once first_launch is stored, the launcher opens main. A message notification
 * tapped while the app is not running goes through the launcher, which starts main and then the
 * message list. Every test idles 800 ms of main looper time to release the delayed start.
 */
package com.obtafen.drivingrecord.ui

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import com.obtafen.drivingrecord.AppNotificationHelper
import com.obtafen.drivingrecord.MainActivity
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.drivingrecord.ui.message.MessageListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    @Test
    fun firstLaunchWaitsThenOpensLoginWhoseSkipOpensMain() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).create().get()
        // Nothing starts at create; the start only happens after the delay.
        assertNull(shadowOf(launcher).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val toLogin = shadowOf(launcher).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        // isFirst is set on the login intent and the launcher finishes itself.
        assertTrue(toLogin.getBooleanExtra("isFirst", false) && launcher.isFinishing)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        login.findViewById<android.view.View>(R.id.tv_right).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // Only the presence of the key is checked, not its value.
        assertTrue(login.getSharedPreferences(login.packageName, Context.MODE_PRIVATE).contains("first_launch"))
    }

    @Test
    fun laterLaunchOpensMain() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).create().get()
        // Stored after create but before the delay ends; the test relies on the launcher reading
        // the flag only when its delayed step runs.
        launcher.getSharedPreferences(launcher.packageName, Context.MODE_PRIVATE).edit()
            .putBoolean("first_launch", false).commit()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNotificationTappedWhileTheAppIsNotRunningOpensTheListAboveMain() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("first_launch", false).commit()
        // Only another package is listed as running, so the app counts as not running when the
        // notification is handled.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo("com.other", 1, null)))
        AppNotificationHelper.getInstance().messageClick(app)
        // The launcher is built from the intent messageClick started.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // Drains the queue until it returns null, so the assertion also proves nothing else was
        // started.
        val opened = generateSequence { shadowOf(launcher).nextStartedActivity }.map { it.component!!.className }.toList()
        // newest first: the list stands above main
        assertEquals(listOf(MessageListActivity::class.java.name, MainActivity::class.java.name), opened)
    }
}
