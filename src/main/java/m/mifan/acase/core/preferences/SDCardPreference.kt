/*
 * Clicking this Preference asks the passed PreferenceView to show a dialog.
 */
package m.mifan.acase.core.preferences

class SDCardPreference(title: String, msg: String, key: String) : Preference(), MoreArrowPreference {

    override fun onClick(viewDelegate: PreferenceView) {
        viewDelegate.showDialog()
    }
}
