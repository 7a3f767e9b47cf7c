/*
 * Sets this RecyclerView up as a vertical list with a LinearLayoutManager. It then creates a
 * PreferenceAdapter from the builder, change listener and optional fragment manager, installs it
 * and returns it to the caller.
 */
@file:JvmName("PreferenceAdapterKt")

package m.mifan.acase.core.preferences

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setupPreferences(
    builder: PreferenceViewBuilder,
    event: Preference.PreferenceChangeEvent?,
    fragmentManager: FragmentManager? = null
): PreferenceAdapter {
    layoutManager = LinearLayoutManager(context)
    return PreferenceAdapter(builder, event, fragmentManager).also { adapter = it }
}
