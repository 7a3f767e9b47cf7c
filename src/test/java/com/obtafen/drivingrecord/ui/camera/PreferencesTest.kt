/*
 * Tests PreferencesActivity against a CameraServer. The screen's PreferenceAdapter is filled from
 * the camera, and each preference, changed by setting its value and calling notifyChange or by
 * clicking it, must send the matching setting to the server. The first test covers list and input
 * values, an input refused with a dialog, the format action and the reset after it. The second
 * checks that list dialogs opened from rows do not return once the activity is recreated. JUnit
 * builds one instance per test, so each test starts its own server.
 */
package com.obtafen.drivingrecord.ui.camera

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.drivingrecord.R
import androidx.fragment.app.DialogFragment
import com.obtafen.dvr.widget.dialog.AlertThemeDialog
import com.obtafen.dvr.widget.preference.NormalPreferenceView
import com.obtafen.stub.CameraServer
import m.mifan.acase.CameraTestKit
import m.mifan.acase.CameraTestKit.waitFor
import m.mifan.acase.core.CaseManager
import m.mifan.acase.core.preferences.InfoListPreference
import m.mifan.acase.core.preferences.InputPreferences
import m.mifan.acase.core.preferences.ListPreference
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    private val server: CameraServer = CameraTestKit.startCamera()

    @After
    fun tearDown() {
        CaseManager.release()
        server.stop()
    }

    @Test
    fun listValuesChangesFormatAndReset() {
        CameraTestKit.connect()
        val activity = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.viewRecyclerView).adapter as PreferenceAdapter
        assertTrue(waitFor { adapter.itemCount > 0 })
        // Looks a preference up by key in the adapter's data; a missing key fails on the non-null
        // assertion.
        fun pref(key: String): Preference = adapter.findPreference(key)!!
        // The camera starts with 3min for 2003, and the reset later is expected to bring that
        // summary back.
        assertEquals("3min", pref("2003").summary)
        val row = NormalPreferenceView(activity)

        (pref("2003") as ListPreference).apply { entryValue = "1" }.notifyChange()
        // notifyChange after setting entryValue is what sends the value to the camera.
        assertTrue(waitFor { server.getSetting("2003") == "1" })
        // A click on 2007 is expected to store 0.
        pref("2007").onClick(row)
        assertTrue(waitFor { server.getSetting("2007") == "0" })
        (pref("9957") as InputPreferences).apply { value = "ab123" }.notifyChange()
        // The input arrives upper-cased: ab123 is stored as AB123.
        assertTrue(waitFor { server.getSetting("9957") == "AB123" })

        (pref("3004") as InputPreferences).apply { value = "short" }.notifyChange()
        // The value "short" for 3004 is answered with an AlertThemeDialog.
        assertTrue(waitFor { ShadowDialog.getLatestDialog() is AlertThemeDialog })
        assertEquals("CARDV_C580", pref("3003").summary)
        (pref("3003") as InputPreferences).apply { value = "CARDV_C581" }.notifyChange()
        // This change is checked through the raw command the server recorded rather than through
        // getSetting.
        assertTrue(waitFor { server.commands.contains("3003&str=CARDV_C581") })

        // The format action 3010 is reached by clicking a row bound to it. The positive button of
        // its dialog starts the format, which empties the camera's files.
        row.updatePreference(pref("3010"))
        row.performClick()
        val format = ShadowDialog.getLatestDialog() as AlertThemeDialog
        format.findViewById<View>(R.id.viewTextPositive).performClick()
        // as a user, reset only once the format's dialog has reported and closed
        assertTrue(waitFor { server.fileCount == 0 && !format.isShowing })
        // Notifying 3011 resets: afterwards 2003 is 2 on the camera, and the refreshed adapter
        // shows 3min again.
        pref("3011").notifyChange()
        assertTrue(waitFor { server.getSetting("2003") == "2" && adapter.findPreference("2003")!!.summary == "3min" })
    }

    @Test
    fun listDialogsCloseWhenTheScreenIsRecreated() {
        CameraTestKit.connect()
        val screen = Robolectric.buildActivity(PreferencesActivity::class.java).setup()
        val adapter = screen.get().findViewById<RecyclerView>(R.id.viewRecyclerView).adapter as PreferenceAdapter
        assertTrue(waitFor { adapter.itemCount > 0 })
        // Any info list with entries serves as the second dialog case, after the list preference
        // 2003.
        val info = adapter.getData().first { it is InfoListPreference && it.subList.isNotEmpty() }
        for (pref in listOf(adapter.findPreference("2003")!!, info)) {
            // A row built with the screen's fragment manager opens its list as a DialogFragment.
            NormalPreferenceView(screen.get(), screen.get().supportFragmentManager).apply { updatePreference(pref) }.performClick()
            assertTrue(waitFor { screen.get().supportFragmentManager.fragments.any { it is DialogFragment } })
            // a rotation while the list is open brings the screen back without it
            screen.recreate()
            // screen.get() is read again after recreate, since it then returns the new activity
            // instance.
            assertTrue(waitFor { screen.get().supportFragmentManager.fragments.none { it is DialogFragment } })
        }
    }
}
