/*
 * Runs one forgot-password flow from the login screen against the stub server. The region lookup
 * first fails and is then routed to the stub. Next comes email code verification. The new password
 * is refused while the account is missing from the server, then accepted once it returns. Finally
 * login succeeds with the new password.
 */
package com.obtafen.drivingrecord.ui.account

import android.widget.EditText
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.account.email.VerifyEmailCodeCoreActivity
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.drivingrecord.ui.account.password.GetPasswdCoreActivity
import com.obtafen.drivingrecord.ui.account.password.InputPasswdCompleteRegistCoreActivity
import com.obtafen.platformapi.user.UserManager
import com.obtafen.stub.PlatformServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest : PlatformTestBase() {

    @Test
    fun newPasswordIsSetAndLogsIn() {
        seedUser("driver@example.com", "secret12")
        val login = launch<LoginActivity>()
        login.click(R.id.tv_forget_passwd)
        val forgot = launch<GetPasswdCoreActivity>(started(login))
        forgot.type(R.id.ex_extend, "driver@example.com")
        // The failure text shows the platform code and message, e.g. "UnKnow Error:1500 no node".
        server.route("GET region") { PlatformServer.answer(1500, "no node", null) }
        forgot.click(R.id.bt_next)
        waitUntil { ShadowToast.getTextOfLatestToast() == "UnKnow Error:1500 no node" }
        // Points the "web" region at the stub server, so every later call goes to it.
        server.route("GET region") { PlatformServer.ok(PlatformServer.map("web", server.baseUrl())) }
        forgot.click(R.id.bt_next)
        val verify = launch<VerifyEmailCodeCoreActivity>(started(forgot))
        // The code the stub server issued for the account; typing it is enough to open the reset
        // screen.
        verify.type(R.id.am_et, server.lastCode("driver@example.com"))
        val reset = launch<InputPasswdCompleteRegistCoreActivity>(started(verify))
        reset.type(R.id.et_passwd, "newpass34")
        reset.type(R.id.et_passwd_again, "newpass34")
        // The same user object is removed and later put back, so only the missing account causes
        // the refusal.
        val user = server.users.remove("driver@example.com")!!
        reset.click(R.id.bt_next)
        waitUntil { ShadowToast.getTextOfLatestToast() == "no such account" }
        // A refused reset leaves the screen open.
        assertFalse(reset.isFinishing)
        server.users["driver@example.com"] = user
        reset.click(R.id.bt_next)
        waitUntil { reset.isFinishing }
        // Once the reset finishes, the login screen holds the account, ready for the new password.
        assertEquals("driver@example.com", login.findViewById<EditText>(R.id.et_account).text.toString())

        login.type(R.id.et_passwd, "newpass34")
        login.click(R.id.bt_login)
        waitUntil { login.isFinishing }
        assertEquals("driver@example.com", UserManager.getInstance().userAccount)
    }
}
