/*
 * RecyclerView adapter that shows Preference objects using views from a PreferenceViewBuilder.
 * submitList replaces the list and points each preference's changeEvent at an internal listener,
 * so every notifyChange passes through this adapter. Restore notifications rebind all rows, and
 * other changes go to the optional outer event. HeaderPreference items get a header view and all
 * others an item view.
 */
package m.mifan.acase.core.preferences

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

class PreferenceAdapter(
    private val viewBuilder: PreferenceViewBuilder,
    private val event: Preference.PreferenceChangeEvent? = null,
    private val fragmentManager: FragmentManager? = null
) :
    RecyclerView.Adapter<PreferenceAdapter.ViewHolder>() {

    private var data: List<Preference> = emptyList()
    /**
     * Restores redraw every row so the rolled-back values appear. Normal changes go to the
     * caller's listener and are dropped if none was given.
     */
    private val changeEvent = object : Preference.PreferenceChangeEvent {
        override fun onPreferenceChange(
            preference: Preference,
            restore: Boolean,
            resultFeedback: ResultFeedback?
        ) {
            if (restore) {
                notifyDataSetChanged()
            } else {
                event?.onPreferenceChange(preference, restore, resultFeedback)
            }
        }

    }

    /**
     * Returns the first preference whose key equals the argument, or null.
     */
    fun findPreference(key: String) = data.find {
        key == it.key
    }

    fun submitList(list: List<Preference>) {
        data = list
        data.forEach {
            it.changeEvent = changeEvent
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // View type 1 marks HeaderPreference rows; every other type gets an item view built with
        // the fragment manager.
        val headerView = if (viewType == 1) viewBuilder.getHeaderView(parent.context)
        else viewBuilder.getItemView(parent.context, fragmentManager)

        return ViewHolder(headerView)
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position] is HeaderPreference) 1
        else super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindPreference(data[position])
    }

    fun getData() = data

    /**
     * The builder's PreferenceView must also be an Android View, or this cast throws.
     */
    class ViewHolder(private val view: PreferenceView) :
        RecyclerView.ViewHolder(view as View) {
        fun bindPreference(preference: Preference) {
            view.updatePreference(preference)
        }
    }
}
