package m.mifan.acase.core.preferences

import java.util.Locale

class InputPreferences(title: String, var value: String) : Preference(title, "") {

    var caps = false
    var maxLength = -1
    var digits = ""

    // The stored summary is kept but never shown; the value is displayed instead
    override var summary: String = ""
        get() = if (caps) value.uppercase(Locale.getDefault()) else value

    override fun onClick(viewDelegate: PreferenceView) {
        viewDelegate.showDialog()
    }

    /**
     * Upper-casing happens only on read, so value keeps its typed case. The summary uses the same
     * rule.
     */
    override fun getSetValue() = if (caps) value.uppercase(Locale.getDefault()) else value

}
