/*
 * Logs in through LoginActivity against the stub server. A good login opens main, returns
 * RESULT_OK, stores the account and clears first_launch. Wrong passwords, unknown accounts and
 * format errors show up as field errors. With the server down, a failed login shows only a toast.
 */
package com.obtafen.drivingrecord.ui.account

import android.app.Activity
import android.widget.EditText
import com.obtafen.drivingrecord.MainActivity
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.platformapi.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : PlatformTestBase() {

    /**
     * Launches a fresh login screen on each call, so every attempt starts with empty fields.
     */
    private fun tryLogin(account: String, password: String): LoginActivity {
        val login = launch<LoginActivity>()
        login.type(R.id.et_account, account)
        login.type(R.id.et_passwd, password)
        login.click(R.id.bt_login)
        return login
    }

    private fun LoginActivity.errorOf(id: Int) = findViewById<EditText>(id).error?.toString()

    @Test
    fun logsInAndOpensMain() {
        seedUser("driver@example.com", "secret12")
        val login = tryLogin("driver@example.com", "secret12")
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("driver@example.com", UserManager.getInstance().userAccount)
        // After a successful login, first_launch reads false.
        assertFalse(login.getSharedPreferences(login.packageName, 0).getBoolean("first_launch", true))
    }

    @Test
    fun refusedLoginsStayOnTheScreen() {
        seedUser("driver@example.com", "secret12")
        val wrong = tryLogin("driver@example.com", "wrong123")
        // The refusal arrives asynchronously as an error on the password field.
        waitUntil { wrong.errorOf(R.id.et_passwd) != null }
        assertEquals(wrong.getString(R.string.tips_passwd_error), wrong.errorOf(R.id.et_passwd))
        assertFalse(wrong.isFinishing)

        val unknown = tryLogin("nobody@example.com", "secret12")
        waitUntil { unknown.errorOf(R.id.et_account) != null }
        // An unknown account marks the account field instead.
        assertEquals(unknown.getString(R.string.tips_account_not_exist), unknown.errorOf(R.id.et_account))

        // the screen checks the format first; the platform's own refusal (1052) reaches the view too
        unknown.mPresenter!!.loginByEmail("not-an-email", "secret12")
        // The refusal shows as the format error on the account field, and the screen stays open.
        waitUntil { unknown.errorOf(R.id.et_account) == unknown.getString(R.string.tips_account_format_error) }
        assertFalse(unknown.isFinishing)

        // With the server stopped, the failure shows only a toast: no field errors and no session.
        server.stop()
        val offline = tryLogin("driver@example.com", "secret12")
        waitUntil { ShadowToast.getTextOfLatestToast() == offline.getString(R.string.tips_login_failed) }
        assertFalse(offline.isFinishing)
        assertFalse(UserManager.getInstance().isLogin)
        assertTrue(offline.findViewById<EditText>(R.id.et_passwd).error == null)
    }
}
