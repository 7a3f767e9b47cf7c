/*
 * Seeds a user, logs in through the login screen and waits for it to finish. It then launches that
 * screen again and polls the server's tracked batches until an event names the logged-in account
 * with uid 7.
 */
package com.dorbevo.eventtracking

import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.account.PlatformTestBase
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventTrackingTest : PlatformTestBase() {

    @Test
    fun loginAndScreensSendEventsTheStandInDecodes() {
        seedUser("driver@example.com", "secret12")
        val login = launch<LoginActivity>()
        login.type(R.id.et_account, "driver@example.com")
        login.type(R.id.et_passwd, "secret12")
        login.click(R.id.bt_login)
        waitUntil { login.isFinishing }
        launch<LoginActivity>()
        // the login screen's event (00002 on page 2003), now sent for the logged-in user
        waitUntil {
            // Copies the tracked list while holding the server's lock, then flattens each batch's
            // esList so every event is searched.
            synchronized(server) { server.tracked.toList() }.flatMap { it.esList }.any {
                it.getEId() == "00002" && it.getEPId() == "2003" && it.act == "driver@example.com" && it.uid == "7"
            }
        }
    }
}
