/*
 * Keeps map settings in a private SharedPreferences file and exposes them as preference rows.
 * Reading fills each row from storage, with google as the fallback. Each change is written back,
 * and a change to the map type is also kept in mapType for the settings screen to return.
 */
package com.obtafen.drivingrecord.gpsmap

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import m.mifan.acase.core.preferences.Entry
import m.mifan.acase.core.preferences.ListPreference
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.ResultFeedback
import m.mifan.acase.core.viewmodel.ScopeViewModel

const val MAP_SETTINGS_FILENAME = "map_settings"
const val MAP_SETTINGS_MAP_TYPE_NAME = "map_type"

class MapSettingsViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : ScopeViewModel(lifecycleOwner, context), Preference.PreferenceChangeEvent {

    var mapType: String = ""
        private set

    /**
     * Rebuilt on every access, so each read gives new objects carrying the currently stored
     * values.
     */
    val mapPreferences: List<Preference>
        get() {
            val result = listOf(
                ListPreference(
                    "Map type",
                    arrayOf(
                        Entry("Google Map", "google"),
                        Entry("Gaode Map", "gaode")
                    ),
                    "google",
                    MAP_SETTINGS_MAP_TYPE_NAME
                )
            )

            for (preference in result) {
                preference.entryValue = readPreferenceValue(preference.key)
            }

            return result
        }

    private fun readPreferenceValue(key: String): String {
        val sp = context.getSharedPreferences(MAP_SETTINGS_FILENAME, Context.MODE_PRIVATE)
        // Gives google when the key has never been written.
        return sp.getString(key, "google") ?: "google"
    }

    private fun writePreferenceValue(key: String, value: String) {
        val sp = context.getSharedPreferences(MAP_SETTINGS_FILENAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Every change is stored under the preference's own key, whether or not it is the map type.
     */
    override fun onPreferenceChange(preference: Preference, restore: Boolean, resultFeedback: ResultFeedback?) {
        writePreferenceValue(preference.key, preference.getSetValue())
        if (preference.key == MAP_SETTINGS_MAP_TYPE_NAME) {
            mapType = preference.getSetValue()
        }
    }
}
