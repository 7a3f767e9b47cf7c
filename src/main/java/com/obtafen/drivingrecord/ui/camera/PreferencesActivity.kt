/*
 * Shows the camera settings list with itself as the view model's lifecycle owner, context and
 * listener, and hands user edits back to that view model. In onCreate the adapter must be assigned
 * before loadPreferences, because the list is delivered to onPreferenceLoad. The remaining
 * callbacks turn view model events into a loading dialog, a centered toast, an alert or closing
 * the screen.
 */
package com.obtafen.drivingrecord.ui.camera

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.drivingrecord.R
import com.obtafen.dvr.widget.dialog.AlertThemeDialog
import com.obtafen.dvr.widget.preference.HeaderView
import com.obtafen.dvr.widget.preference.NormalPreferenceView
import com.obtafen.platformapi.tools.SystemUtil
import com.dorbevo.eventtracking.EventTrackingApi
import androidx.fragment.app.FragmentManager
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceAdapter
import m.mifan.acase.core.preferences.PreferenceView
import m.mifan.acase.core.preferences.PreferenceViewBuilder
import m.mifan.acase.core.preferences.setupPreferences
import m.mifan.ui.widget.SimpleToolbar
import m.mifan.ui.widget.toastCenter

class PreferencesActivity : CameraActivity(), PreferenceViewModel.Event {

    private lateinit var adapter: PreferenceAdapter
    private lateinit var viewModel: PreferenceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferences)
        viewModel = PreferenceViewModel(this, this)
        viewModel.init(this)
        findViewById<SimpleToolbar>(R.id.viewToolbar).setNavigationOnClickListener { onBackPressed() }
        // setupPreferences returns the adapter and takes viewModel as the handler for preference
        // changes.
        adapter = findViewById<RecyclerView>(R.id.viewRecyclerView).setupPreferences(object : PreferenceViewBuilder {
            override fun getHeaderView(context: Context): PreferenceView {
                return HeaderView(context)
            }

            // Item rows also receive the fragment manager passed below.
            override fun getItemView(context: Context, fragmentManager: FragmentManager?): PreferenceView {
                return NormalPreferenceView(context, fragmentManager)
            }
        }, viewModel, supportFragmentManager)
        viewModel.loadPreferences()

        // Logs a tracking event on each onCreate, including the device UUID.
        EventTrackingApi.getInstance().trackNormalEvent(
            "00025",
            "2025",
            1,
            "e1",
            "e2",
            "e3",
            SystemUtil.getUUID(this)
        )
    }

    override fun onPreferenceLoad(preferences: List<Preference>) {
        // Replaces the whole list after the first load, a format, a reset or a GPS mode change.
        adapter.submitList(preferences)
    }

    override fun onAutoRecording() {
        // A recording broadcast closes the settings screen.
        finish()
    }

    override fun onShowLoading(work: Boolean) {
        loadingDialog(work)
    }

    override fun onShowMessage(@StringRes msg: Int) {
        toastCenter(msg)
    }

    /**
     * Offers only a cancel button with no listener, so the dialog only informs.
     */
    override fun onShowActionDialog(msg: Int) {
        AlertThemeDialog(this)
                .setMessage(msg)
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }
}
