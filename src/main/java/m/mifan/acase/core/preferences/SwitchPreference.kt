package m.mifan.acase.core.preferences

/**
 * An on/off row: a click flips it and reports the change; the value sent is on or off.
 */
class SwitchPreference(private val on: String, private val off: String, private var checked: Boolean) : Preference() {

    private var copyChecked = checked

    fun isChecked() = checked

    override fun getSetValue() = if (checked) on else off

    override fun onClick(viewDelegate: PreferenceView) {
        if (setting) return
        checked = !checked
        viewDelegate.updatePreference(this)
        notifyChange()
    }

    override fun copy() {
        copyChecked = checked
    }

    override fun restore() {
        checked = copyChecked
        notifyChange(true)
    }
}
