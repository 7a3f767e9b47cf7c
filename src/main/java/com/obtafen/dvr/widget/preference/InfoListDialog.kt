/*
 * Shows the sub-preferences of an InfoListPreference in a dialog fragment. The toolbar shows the
 * preference title and closes the dialog. The RecyclerView is set up with header and item views
 * built here and with the preference's change event, then filled with its sub-list. Both fields
 * must come from the two-argument constructor.
 */
package com.obtafen.dvr.widget.preference

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.drivingrecord.R
import m.mifan.acase.core.preferences.InfoListPreference
import m.mifan.acase.core.preferences.PreferenceView
import m.mifan.acase.core.preferences.PreferenceViewBuilder
import m.mifan.acase.core.preferences.setupPreferences
import m.mifan.ui.widget.SimpleToolbar

/**
 * The preference and the view come in through the constructor and are not stored in fragment
 * arguments, so a dialog re-created by the fragment manager (rotation, process restore) comes
 * through the no-argument constructor without them, and closes at once.
 */
class InfoListDialog() : DialogFragment() {
  private lateinit var listPreference: InfoListPreference
  private lateinit var preferenceView: PreferenceView

  constructor(listPreference: InfoListPreference, preferenceView: PreferenceView) : this() {
    this.listPreference = listPreference
    this.preferenceView = preferenceView
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (!::listPreference.isInitialized) dismiss()
  }

  /**
   * Returning a plain styled Dialog lets DialogFragment place the view inflated in onCreateView
   * inside it as content.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = Dialog(requireContext(), m.mifan.ui.widget.R.style.PrefListDialogStyle)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_pref_info_list, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<SimpleToolbar>(R.id.viewToolbar).setNavigationOnClickListener {
      dismiss()
    }
    requireView().findViewById<SimpleToolbar>(R.id.viewToolbar).setTitle(listPreference.title)

    // setupPreferences returns the adapter, which is then attached to the list and given the rows
    // below.
    val adapter = requireView().findViewById<RecyclerView>(R.id.viewListView)
      .setupPreferences(object : PreferenceViewBuilder {
        override fun getHeaderView(context: Context): PreferenceView {
          return HeaderView(context)
        }

        override fun getItemView(context: Context, fragmentManager: FragmentManager?): PreferenceView {
          return NormalPreferenceView(context, fragmentManager)
        }
      }, listPreference.changeEvent!!, fragmentManager)

    requireView().findViewById<RecyclerView>(R.id.viewListView).adapter = adapter
    adapter.submitList(listPreference.subList)
  }

}
