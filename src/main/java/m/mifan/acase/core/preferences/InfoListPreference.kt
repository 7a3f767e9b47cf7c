/*
 * Keyless preference holding sub-preferences; a click opens the delegate's dialog unless setting
 * is on or the list is empty.
 */
package m.mifan.acase.core.preferences

class InfoListPreference(title: String, val subList: List<Preference>) : Preference(title, ""), MoreArrowPreference {

    override fun onClick(viewDelegate: PreferenceView) {
        if (setting || subList.isEmpty()) return
        viewDelegate.showDialog()
    }
}
