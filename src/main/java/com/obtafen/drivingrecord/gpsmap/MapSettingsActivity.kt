/*
 * Shows the map settings screen as a preference list and reports the chosen map type back to the
 * activity that opened it. The view model supplies the preference rows and records changes.
 * onBackPressed reads its mapType to decide whether to return a result.
 */
package com.obtafen.drivingrecord.gpsmap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.BaseActivity
import com.obtafen.dvr.widget.preference.HeaderView
import com.obtafen.dvr.widget.preference.NormalPreferenceView
import m.mifan.acase.core.preferences.PreferenceView
import m.mifan.acase.core.preferences.PreferenceViewBuilder
import m.mifan.acase.core.preferences.setupPreferences

class MapSettingsActivity : BaseActivity() {

    private lateinit var viewModel: MapSettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_map_settings)

        // The activity fills both the LifecycleOwner and the Context argument.
        viewModel = MapSettingsViewModel(this, this)

        val itemViewBuilder = object : PreferenceViewBuilder {
            override fun getHeaderView(context: Context): PreferenceView {
                return HeaderView(context)
            }

            override fun getItemView(context: Context, fragmentManager: FragmentManager?): PreferenceView {
                return NormalPreferenceView(context, fragmentManager)
            }
        }
        val listView = findViewById<RecyclerView>(R.id.viewRecyclerView)
        // The view model is passed in as well as the rows. It implements
        // Preference.PreferenceChangeEvent, whose handler stores a change and sets mapType.
        val adapter = listView.setupPreferences(itemViewBuilder, viewModel, supportFragmentManager)
        adapter.submitList(viewModel.mapPreferences)
    }

    override fun onBackPressed() {
        // mapType is empty unless the map type was changed on this screen, so leaving without a
        // change sets no result. setResult must run before super finishes the activity, or the
        // result is not delivered.
        if (viewModel.mapType.isNotEmpty()) {
            Intent().apply {
                putExtra(MAP_TYPE, viewModel.mapType)
                setResult(MAP_SETTING_RESULT, this)
            }
        }
        super.onBackPressed()
    }

    companion object {
        const val MAP_SETTING_RESULT = 10010
        const val MAP_TYPE = "map_type"
        /**
         * Starts with request code 10086. A returned choice arrives with resultCode
         * MAP_SETTING_RESULT and the MAP_TYPE extra.
         */
        fun open(context: Activity) {
            context.startActivityForResult(
                Intent(
                    context,
                    MapSettingsActivity::class.java
                ), 10086
            )
        }
    }
}
