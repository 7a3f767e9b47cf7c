/*
 * Robolectric tests that build the camera settings rows from the ly_obtafen_preferences_ac009 raw
 * description, a firmware version string, the camera's current values and one menu item, then
 * check the rows' types, summaries and which rows appear. Both tests go through the load helper,
 * which fixes the menus and the description and varies only the version and the values.
 */
package m.mifan.acase.ly

import m.mifan.acase.R
import m.mifan.acase.core.preferences.HeaderPreference
import m.mifan.acase.core.preferences.InfoListPreference
import m.mifan.acase.core.preferences.InputPreferences
import m.mifan.acase.core.preferences.ListPreference
import m.mifan.acase.core.preferences.SwitchPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LyPreferenceBuilderTest {
    /**
     * The only menu item: key 2003 with two options, so camera value 1 is expected to show as
     * 3min.
     */
    private val menus = mapOf("2003" to LyMenuItem("2003", "Loop", listOf(LyMenuItem.Option("0", "OFF"), LyMenuItem.Option("1", "3min"))))

    private fun load(version: String, values: Map<String, String>) =
        LyPreferenceBuilder(version, RuntimeEnvironment.getApplication(), values, menus).loadForRaw(R.raw.ly_obtafen_preferences_ac009)

    @Test
    fun buildsRowsFromTheDescriptionAndTheCameraValues() {
        // The version is C580_V1.0.3, then #, then AB, CD, EFG and forty zeros; the checks below
        // expect the part before # as the firmware row, and AB and EFG, but not CD, in the system
        // info list.
        val list = load("C580_V1.0.3#" + "AB" + "CD" + "EFG" + "0".repeat(40), mapOf("2003" to "1", "2005" to "2", "2007" to "1", "9957" to "ab12"))
        assertTrue(list[0] is HeaderPreference)
        (list.first { it.key == "2003" } as ListPreference).let {
            assertEquals(listOf("OFF", "3min"), it.entries.map { e -> e.name })
            assertEquals("3min", it.summary)
        }
        // The camera value 2 for key 2005 is expected to show as -1, not as 2.
        assertEquals("-1", list.first { it.key == "2005" }.summary)
        assertTrue((list.first { it.key == "2007" } as SwitchPreference).isChecked())
        // 9960 is not among these values and its row is expected to be absent; the second test
        // sets it and expects the row.
        assertNull(list.find { it.key == "9960" })
        // The camera value ab12 is expected back in upper case.
        assertEquals("AB12", (list.first { it.key == "9957" } as InputPreferences).getSetValue())
        assertEquals("C580_V1.0.3", list.first { it.key == "fw_version" }.summary)
        assertEquals(listOf("AB", "EFG"), (list.first { it is InfoListPreference } as InfoListPreference).subList.map { it.summary })
    }

    @Test
    fun shortVersionGivesNoSystemInfoAndAGpsValueShowsItsRow() {
        // V1#123 is expected to give no system info entries, unlike the longer version above.
        val list = load("V1#123", mapOf("9960" to "0"))
        assertTrue((list.first { it is InfoListPreference } as InfoListPreference).subList.isEmpty())
        assertTrue(list.any { it.key == "9960" })
    }
}
