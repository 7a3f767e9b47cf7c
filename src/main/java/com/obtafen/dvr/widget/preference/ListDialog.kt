/*
 * Shows a list preference's entries as a single-choice list in a full dialog fragment, with the
 * current value pre-checked. Tapping a row writes that entry's value into the preference, redraws
 * the calling row view, notifies listeners of the change and closes the dialog. Both fields must
 * be set through the two-argument constructor before the dialog is shown.
 */
package com.obtafen.dvr.widget.preference

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.fragment.app.DialogFragment

import com.obtafen.drivingrecord.R

import m.mifan.acase.core.preferences.ListPreference
import m.mifan.acase.core.preferences.PreferenceView
import m.mifan.ui.widget.SimpleToolbar

class ListDialog() : DialogFragment() {
    private lateinit var listPreference: ListPreference
    private lateinit var preferenceView: PreferenceView

    /**
     * Only this constructor fills the two lateinit fields; any other creation path leaves them
     * unset, which onCreate checks for.
     */
    constructor(listPreference: ListPreference, preferenceView: PreferenceView) : this() {
        this.listPreference = listPreference
        this.preferenceView = preferenceView
    }

    /**
     * A dialog re-created by the fragment manager (rotation, process restore) comes through the
     * no-argument constructor without its preference, and closes at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::listPreference.isInitialized) dismiss()
    }

    /**
     * The dialog only supplies the window style; its content comes from the layout inflated in
     * onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            Dialog(requireContext(), m.mifan.ui.widget.R.style.PrefListDialogStyle)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_pref_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Labels are taken from the entries in order, so a list position maps straight back to the
        // same index in listPreference.entries.
        val adapter = ArrayAdapter(
                requireContext(), R.layout.item_preference_list_item,
                R.id.viewTextTitle,
                Array(listPreference.entries.size) { i -> listPreference.entries[i].name }
        )

        // The toolbar's navigation button closes the dialog without changing the value.
        requireView().findViewById<SimpleToolbar>(R.id.viewToolbar).setNavigationOnClickListener {
            dismiss()
        }

        requireView().findViewById<SimpleToolbar>(R.id.viewToolbar).setTitle(listPreference.title)

        // A negative index means the stored value matches no entry, and then no row starts
        // checked.
        val checkedIndex = listPreference.findIndexOfValue(listPreference.entryValue)

        requireView().findViewById<ListView>(R.id.viewListView).apply {
            divider = null
            this.adapter = adapter
            choiceMode = ListView.CHOICE_MODE_SINGLE
            if (checkedIndex >= 0) setItemChecked(checkedIndex, true)
            // The value is stored first so the redraw and the change notification both see the new
            // entry.
            setOnItemClickListener { _, _, position, _ ->
                listPreference.entryValue = listPreference.entries[position].value
                preferenceView.updatePreference(listPreference)
                listPreference.notifyChange()
                dismiss()
            }
        }
    }

}
