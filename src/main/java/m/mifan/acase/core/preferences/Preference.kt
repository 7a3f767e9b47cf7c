/*
 * Base preference model: title, key, display state and a changeEvent listener through which
 * subclasses report changes. beginSetting and completeSetting toggle the setting flag, which
 * several subclass click handlers check in order to ignore clicks. The default click handlers only
 * rebind this preference to the given view.
 */
package m.mifan.acase.core.preferences

open class Preference(open var title: String = "", var key: String = "") {

    open var changeEvent: PreferenceChangeEvent? = null
    var setting = false
    open var isClickable = false
    open var summary = ""
    var enable = true
    var tag = ""

    fun beginSetting() {
        setting = true
    }

    fun completeSetting() {
        setting = false
    }

    open fun onClick(viewDelegate: PreferenceView) {
        viewDelegate.updatePreference(this)
    }

    open fun onClick(viewDelegate: PreferenceView, value: Int) {
        viewDelegate.updatePreference(this)
    }

    open fun notifyChange(restore: Boolean = false, feedback: ResultFeedback? = null) {
        // Does nothing until a listener is attached, as PreferenceAdapter.submitList does.
        changeEvent?.onPreferenceChange(this, restore, feedback)
    }

    /**
     * Empty by default; ListPreference overrides copy and restore to save and roll back its
     * selection.
     */
    open fun copy() {

    }

    open fun restore() {

    }

    open fun getSetValue(): String = ""

    interface PreferenceChangeEvent {
        fun onPreferenceChange(preference: Preference, restore: Boolean, resultFeedback: ResultFeedback?)
    }
}
