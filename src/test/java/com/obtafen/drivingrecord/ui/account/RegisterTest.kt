/*
 * Exercises registration by e-mail against the platform server. The login screen's sign-up link
 * opens RegisterActivity, which requests a code and starts VerifyEmailCodeCoreActivity; a correct
 * code leads to InputPasswdCompleteRegistCoreActivity, and a completed registration returns to
 * LoginActivity. Robolectric does not start activities by itself, so each hop takes the started
 * intent with started and launches the next screen from it. Failure paths are checked through
 * toasts and through whether a screen finishes, forced by replacing server routes or stopping the
 * server.
 */
package com.obtafen.drivingrecord.ui.account

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.TextView
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.account.email.VerifyEmailCodeCoreActivity
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.drivingrecord.ui.account.password.InputPasswdCompleteRegistCoreActivity
import com.obtafen.drivingrecord.ui.account.register.RegisterActivity
import com.obtafen.platformapi.tools.MD5Util
import com.obtafen.stub.PlatformServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterTest : PlatformTestBase() {

    /**
     * Drives the flow up to the code request: fills in the address, ticks the agreement box and
     * taps Next. It returns the register screen so the caller can wait for what it starts or for
     * it to finish.
     */
    private fun askCode(email: String): RegisterActivity {
        val login = launch<LoginActivity>()
        login.click(R.id.tv_singup)
        val register = launch<RegisterActivity>(started(login))
        register.type(R.id.ex_extend, email)
        register.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        register.click(R.id.bt_next)
        return register
    }

    @Test
    fun registersWithTheMailedCode() {
        val register = askCode("new.driver@example.com")
        val verify = launch<VerifyEmailCodeCoreActivity>(started(register))
        // lastCode reads the code the server generated for this address. The next screen is then
        // taken without any tap, so entering the code alone submits it.
        verify.type(R.id.am_et, server.lastCode("new.driver@example.com"))
        val complete = launch<InputPasswdCompleteRegistCoreActivity>(started(verify))
        complete.type(R.id.et_passwd, "secret12")
        complete.type(R.id.et_passwd_again, "secret12")
        complete.click(R.id.bt_next)
        assertEquals(LoginActivity::class.java.name, started(complete).component?.className)
        // The server stores the MD5 of the chosen password under the new address.
        assertEquals(MD5Util.md5Encode("secret12"), server.users["new.driver@example.com"]!!.password)
    }

    @Test
    fun wrongCodeAndTakenAddressAreRefused() {
        val verify = launch<VerifyEmailCodeCoreActivity>(started(askCode("new.driver@example.com")))
        val code = server.lastCode("new.driver@example.com")
        // Picks a code that is sure to differ from the real one: "1111" when the real code is
        // "0000", otherwise "0000".
        verify.type(R.id.am_et, if (code == "0000") "1111" else "0000")
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith(verify.getString(R.string.tips_verifiycode_error)) == true }
        assertFalse(verify.isFinishing)

        seedUser("driver@example.com", "secret12")
        val taken = askCode("driver@example.com")
        // An address the platform already has finishes the register screen with RESULT_OK and the
        // user_existed toast, instead of starting verification.
        waitUntil { taken.isFinishing }
        assertEquals(taken.getString(R.string.user_existed), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(taken).resultCode)
    }

    @Test
    fun agreementLinksOpenTheirOwnPages() {
        val register = launch<RegisterActivity>()
        val text = register.findViewById<TextView>(R.id.tvPrivacy).text as Spanned
        val pages = text.getSpans(0, text.length, ClickableSpan::class.java).map {
            // Clicks each clickable span and reads the "url" extra of the page it starts. The
            // expected list puts the terms of service before the privacy policy, in the order
            // getSpans returns them.
            it.onClick(register.findViewById(R.id.tvPrivacy)); started(register).getStringExtra("url")
        }
        assertEquals(listOf("file:///android_asset/TermsOfService_index.html", "file:///android_asset/PrivacyPolicy_index.html"), pages)
    }

    @Test
    fun failedLookupAndRegistrationAreShown() {
        // Makes the region lookup answer code 1500 with message "no node", which the screen shows
        // as "UnKnow Error:1500 no node".
        server.route("GET region") { PlatformServer.answer(1500, "no node", null) }
        askCode("new.driver@example.com")
        waitUntil { ShadowToast.getTextOfLatestToast() == "UnKnow Error:1500 no node" }

        // Restores a normal region answer that points back at this server, so the code request can
        // go through.
        server.route("GET region") { PlatformServer.ok(PlatformServer.map("web", server.baseUrl())) }
        val verify = launch<VerifyEmailCodeCoreActivity>(started(askCode("new.driver@example.com")))
        verify.type(R.id.am_et, server.lastCode("new.driver@example.com"))
        val complete = launch<InputPasswdCompleteRegistCoreActivity>(started(verify))
        complete.type(R.id.et_passwd, "secret12")
        complete.type(R.id.et_passwd_again, "secret12")
        // Stopping the server before Next makes the registration request fail. The screen shows a
        // toast starting "UnKnow Error:1001" and the password screen stays open.
        server.stop()
        complete.click(R.id.bt_next)
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("UnKnow Error:1001") == true }
        assertFalse(complete.isFinishing)
    }
}
