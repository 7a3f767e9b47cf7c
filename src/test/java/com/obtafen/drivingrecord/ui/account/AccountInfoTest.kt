/*
 * Exercises the account screens against the stub platform server that PlatformTestBase provides.
 * The tests edit server.users mid-flow to simulate changes made elsewhere. Covered paths: the
 * account row on main opening login until a user logs in, a password change checked against the
 * server, nickname and avatar updates followed by logout, a picker that cancels when camera
 * permission is denied, rows that only show a dialog on the camera's wifi, and logout for a user
 * of another login type.
 */
package com.obtafen.drivingrecord.ui.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.TextView
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.SelectPictureActivity
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.drivingrecord.ui.account.password.InputPasswdCompleteRegistCoreActivity
import com.obtafen.drivingrecord.ui.user.ModifyNicknameActivity
import com.obtafen.platformapi.tools.MD5Util
import com.obtafen.platformapi.user.UserManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountInfoTest : PlatformTestBase() {

    /**
     * Reads a row's text as a plain String for comparisons.
     */
    private fun AccountInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun accountRowOpensLoginUntilSomeoneIsLoggedIn() {
        val main = launch<com.obtafen.drivingrecord.MainActivity>().apply { userTab() }
        main.click(R.id.pv_account)
        // Logged out, the account row opens login.
        assertEquals(LoginActivity::class.java.name, started(main).component?.className)
        seedUser("driver@example.com", "secret12")
        logIn("driver@example.com", "secret12")
        main.click(R.id.pv_account)
        // Logged in, the same row opens the account info screen.
        assertEquals(AccountInfoActivity::class.java.name, started(main).component?.className)
    }

    @Test
    fun changesPasswordAfterCheckingTheOldOne() {
        seedUser("driver@example.com", "secret12")
        logIn("driver@example.com", "secret12")
        val info = launch<AccountInfoActivity>()
        info.click(R.id.ll_password)
        // Builds the next screen from the intent the info screen started.
        val change = launch<InputPasswdCompleteRegistCoreActivity>(started(info))
        change.type(R.id.et_passwd, "secret12")
        change.type(R.id.et_passwd_again_change, "newpass34")
        change.type(R.id.et_passwd_again, "newpass34")
        // The button enables once the old password and the new one, typed twice, are filled in.
        assertTrue(change.findViewById<android.view.View>(R.id.bt_next).isEnabled)
        // The server keeps MD5 hashes. Replacing the stored hash makes the typed old password
        // fail, so the server answers "wrong password" and no success toast appears.
        server.users["driver@example.com"]!!.password = MD5Util.md5Encode("changed2") // changed on another phone
        change.click(R.id.bt_next)
        waitUntil { ShadowToast.getTextOfLatestToast() == "wrong password" }
        assertFalse(ShadowToast.showedToast(change.getString(R.string.password_changed_successfully)))
        server.users["driver@example.com"]!!.password = MD5Util.md5Encode("secret12")
        change.click(R.id.bt_next)
        // After a success the screen opens login, the server holds the hash of the new password,
        // the session has ended, and logging in with the new password works.
        assertEquals(LoginActivity::class.java.name, started(change).component?.className)
        assertEquals(MD5Util.md5Encode("newpass34"), server.users["driver@example.com"]!!.password)
        assertFalse(UserManager.getInstance().isLogin)
        logIn("driver@example.com", "newpass34")
    }

    @Test
    fun showsAndChangesNicknameAvatarThenLogsOut() {
        seedUser("driver@example.com", "secret12")
        logIn("driver@example.com", "secret12")
        val controller = Robolectric.buildActivity(AccountInfoActivity::class.java).setup()
        val info = controller.get()
        assertEquals("driver@example.com", info.text(R.id.tv_account_right))
        // The nickname the server holds for the seeded account.
        assertEquals("seed", info.text(R.id.tv_nickname_right))

        info.click(R.id.ll_nickname)
        val nickname = launch<ModifyNicknameActivity>(started(info))
        nickname.type(R.id.ex_extend, "Road Runner")
        nickname.click(R.id.bt_next)
        waitUntil { nickname.isFinishing }
        // The nickname row shows the new value after a pause and resume.
        controller.pause().resume()
        assertEquals("Road Runner", info.text(R.id.tv_nickname_right))
        assertEquals("Road Runner", server.users["driver@example.com"]!!.nickname)

        info.click(R.id.ll_avatar)
        val pickIntent = shadowOf(info).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectPictureActivity::class.java, pickIntent.intent).setup().get()
        // Read storage is granted before the album option is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_take_pic).performClick()
        val album = shadowOf(picker).nextStartedActivityForResult
        // The album returns an image uri, and the picker then starts a crop request.
        shadowOf(picker).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/5")))
        val crop = shadowOf(picker).nextStartedActivityForResult
        // the crop app may write the picture into the output entry
        assertEquals(crop.intent.getParcelableExtra<Uri>("output"), crop.intent.clipData!!.getItemAt(0).uri)
        assertTrue(crop.intent.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0)
        val picture = byteArrayOf(1, 2, 3, 4, 5)
        // These bytes are what the picker reads back from the output uri as the cropped picture.
        shadowOf(picker.contentResolver).registerInputStream(crop.intent.getParcelableExtra("output"), ByteArrayInputStream(picture))
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        waitUntil { picker.isFinishing }
        // The result carries the picture's URL. The user's photo equals it, and fetching it
        // returns the same five bytes, so the upload reached the stub server.
        val url = shadowOf(picker).resultIntent.getStringExtra(SelectPictureActivity.PICTURE_PATH)!!
        assertEquals(url, UserManager.getInstance().user!!.photo)
        assertArrayEquals(picture, URL(url).readBytes())
        // Cleared so the toast checked next can only come from the info screen.
        ShadowToast.reset()
        shadowOf(info).receiveResult(pickIntent.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals(info.getString(R.string.success), ShadowToast.getTextOfLatestToast())

        info.click(R.id.bt_logout)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_make_sure_tv_sure).performClick()
        waitUntil { info.isFinishing }
        assertFalse(UserManager.getInstance().isLogin)
        // Logging out ends the session but leaves the account on the server.
        assertTrue(server.users.containsKey("driver@example.com"))
    }

    @Test
    fun aDeniedCameraPermissionEndsThePickerCancelled() {
        val picker = launch<SelectPictureActivity>()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_take_photo).performClick()
        val asked = shadowOf(picker).lastRequestedPermission
        // Feeds the denial straight into the callback for the request the picker made.
        picker.onRequestPermissionsResult(asked.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
    }

    @Test
    fun onTheCamerasWifiTheRowsShowTheNetworkDialogAndOpenNothing() {
        seedUser("driver@example.com", "secret12")
        logIn("driver@example.com", "secret12")
        onCamerasWifi()
        val info = launch<AccountInfoActivity>()
        for (row in listOf(R.id.ll_nickname, R.id.bt_logout)) {
            info.click(row)
            val dialog = ShadowDialog.getLatestDialog()
            // Each row shows the unable_to_access dialog instead of acting.
            assertEquals(context.getString(R.string.unable_to_access), dialog.findViewById<TextView>(m.mifan.ui.widget.R.id.dialog_title).text.toString())
            dialog.dismiss()
        }
        // Neither row started any screen.
        assertNull(shadowOf(info).nextStartedActivity)
    }

    @Test
    fun aUserOfAnotherLoginTypeLogsOutToo() {
        seedUser("driver@example.com", "secret12")
        logIn("driver@example.com", "secret12")
        // Switches the stored user to login type 1; logout must still end the session.
        UserManager.getInstance().updateUser(UserManager.getInstance().user!!.apply { loginType = 1 })
        val info = launch<AccountInfoActivity>()
        info.click(R.id.bt_logout)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_make_sure_tv_sure).performClick()
        waitUntil { info.isFinishing }
        assertFalse(UserManager.getInstance().isLogin)
    }
}
