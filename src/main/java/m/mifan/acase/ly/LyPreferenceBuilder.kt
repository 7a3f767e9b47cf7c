/*
 * Turns JSON setting descriptions into Preference objects for a settings screen, filling them from
 * the current values map and the camera's menu items. The base PreferenceBuilder walks the JSON
 * and calls onHandlerPreferenceJsonItem, then toPreferences, for each item; this subclass
 * overrides both. The version string is read in two ways: the text before its last '#' is shown as
 * the firmware version, and the fixed-width fields after it fill the system info list.
 */
package m.mifan.acase.ly

import android.content.Context
import m.mifan.acase.core.preferences.DialogPreference
import m.mifan.acase.core.preferences.Entry
import m.mifan.acase.core.preferences.HeaderPreference
import m.mifan.acase.core.preferences.InfoListPreference
import m.mifan.acase.core.preferences.InputPreferences
import m.mifan.acase.core.preferences.ListPreference
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceBuilder
import m.mifan.acase.core.preferences.ResetPreference
import m.mifan.acase.core.preferences.SDCardPreference
import m.mifan.acase.core.preferences.SwitchPreference
import m.mifan.acase.core.preferences.UIAction
import m.mifan.acase.core.preferences.UIHeader
import m.mifan.acase.core.preferences.UIInfoList
import m.mifan.acase.core.preferences.UIInput
import m.mifan.acase.core.preferences.UIList
import m.mifan.acase.core.preferences.UIReset
import m.mifan.acase.core.preferences.UISDFormat
import m.mifan.acase.core.preferences.UISwitch
import m.mifan.acase.core.preferences.UIText
import org.json.JSONObject

class LyPreferenceBuilder(
    private val version: String,
    context: Context,
    mapValues: Map<String, String>,
    private val mapMenuItems: Map<String, LyMenuItem>
) : PreferenceBuilder(context, mapValues) {

    /**
     * Items for cmd "9960" or "9998" whose current value is missing or empty stop here with true
     * and never reach the base handler. All other items, and these two when they have a value, go
     * through the superclass.
     */
    override fun onHandlerPreferenceJsonItem(cmd: String, jsonItem: JSONObject): Boolean {
        if (cmd == "9960" || cmd == "9998") {
            val value = mapValues[cmd]
            if (value.isNullOrEmpty()) {
                return true
            }
        }
        return super.onHandlerPreferenceJsonItem(cmd, jsonItem)
    }

    override fun toPreferences(
        ui: String,
        cmd: String,
        title: String,
        value: String,
        jsonItem: JSONObject
    ): Preference {
        // Chooses the Preference type from the ui kind; any unrecognised kind gets a plain
        // Preference.
        when (ui) {
            UIList -> {
                val menuItem = mapMenuItems[cmd]
                val entries = parseItems(jsonItem)
                // When the JSON item lists no entries, the options come from the menu item with
                // the same cmd.
                val items = if (entries.isEmpty() && menuItem != null) {
                    // Each menu option becomes an Entry labelled with getText(option.name) and
                    // carrying the option's index, in menu order. With no matching menu item, the
                    // empty entries array is used as is.
                    Array(menuItem.list.size) {
                        val option = menuItem.list[it]
                        Entry(getText(option.name), option.index)
                    }
                } else entries
                return ListPreference(title, items, value)
            }
            UISwitch -> {
                val pair = parseSwitch(jsonItem)
                // The two values from parseSwitch fill the first two arguments. The switch starts
                // on only when the current value is exactly "1", so "0", "" or "true" all give
                // off.
                return SwitchPreference(
                    pair.first,
                    pair.second,
                    value == "1"
                )
            }
            UIText -> {
                return Preference().also {
                    // For "fw_version" the summary drops everything from the last '#' on, so
                    // "ABC#123" shows as "ABC". A version with no '#' is shown whole.
                    it.summary = when (cmd) {
                        "fw_version" -> version.substringBeforeLast("#")
                        else -> value
                    }
                }
            }
            UIHeader -> {
                return HeaderPreference(title)
            }
            UIInput -> {
                val input = InputPreferences(title, value)
                input.config(jsonItem)
                return input
            }
            UISDFormat -> {
                return SDCardPreference(title, "", "")
            }
            UIReset -> {
                return ResetPreference(title, "", "")
            }
            UIAction -> {
                // Unlike the other cases, the dialog preference gets no title.
                return DialogPreference("", "", "")
            }
            UIInfoList -> {
                // Builds the info rows from the JSON sub-list and fills their summaries from the
                // version string.
                val list = parseSystemInfo(version, jsonItem)
                return InfoListPreference(title, list)
            }
            else -> {
                return Preference()
            }
        }
    }

    /**
     * @param version system version
     * @param jsonItem the describe
     * @return system information list
     */
    private fun parseSystemInfo(version: String, jsonItem: JSONObject): List<Preference> {
        // result is what gets returned, while the summaries below are written to the objects found
        // in holder under integer keys after parseSubList.
        val result = ArrayList<Preference>()
        val holder = LinkedHashMap<Int, Preference>()
        parseSubList(jsonItem, result, holder)
        val data = version.substringAfterLast("#")
        // The data part is the text after the last '#', or the whole version when there is none.
        // The field widths below add up to 39, so anything shorter returns an empty list rather
        // than cutting an out-of-range substring.
        if (data.length < 39) return emptyList()
        // Fixed widths of the consecutive fields packed into the version suffix
        val lens = arrayOf<Int>(2, 2, 3, 4, 2, 2, 2, 2, 2, 2, 2, 4, 4, 4, 2)
        var start = 0
        var index = 0
        // Field i is cut from data at a running offset and written to holder[i]. Keys that holder
        // lacks are skipped, but the offset still advances. For example, the first three fields
        // take characters 0–1, 2–3 and 4–6, and characters past 39 are ignored.
        for (i in 0 until 15) {
            val len = lens[i]
            holder[index++]?.let {
                it.summary = data.substring(start, start + len)
            }
            start += len
        }
        return result
    }
}
