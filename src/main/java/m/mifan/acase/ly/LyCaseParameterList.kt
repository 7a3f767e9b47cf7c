/*
 * Builds the parameter preference list from one fixed raw resource, passing the version, current
 * values and menu items to LyPreferenceBuilder.
 */
package m.mifan.acase.ly

import android.content.Context
import m.mifan.acase.R

internal fun loadLyParameterList(
    version: String,
    context: Context,
    mapValues: Map<String, String>,
    mapMenuItems: Map<String, LyMenuItem>
) = LyPreferenceBuilder(version, context, mapValues, mapMenuItems).loadForRaw(
    R.raw.ly_obtafen_preferences_ac009
)
