/*
 * Single-choice preference whose value is the value of one of its entries; its summary shows that
 * entry's name. copy saves the selected value and restore rolls back to it, notifying with
 * restore=true so an adapter redraws every row.
 */
package m.mifan.acase.core.preferences

class ListPreference(
    title: String,
    val entries: Array<Entry>,
    var entryValue: String,
    key: String = ""
) :
    Preference(title, key), MoreArrowPreference {

    constructor(
        key: String,
        title: String,
        entries: Array<String>,
        entryValue: String
    ) : this(title, Array(entries.size) {
        // Each plain name gets its position as its value, so ["Off","On"] becomes entries valued
        // "0" and "1".
        Entry(entries[it], it.toString())
    }, entryValue, key)

    /**
     * Starts equal to the constructor value, so restore works before any copy call.
     */
    private var copyEntryValue: String = entryValue

    override fun restore() {
        super.restore()
        entryValue = copyEntryValue
        notifyChange(true)
    }

    override fun copy() {
        super.copy()
        copyEntryValue = entryValue
    }

    override fun getSetValue(): String = entryValue

    fun findIndexOfValue(value: String): Int {
        entries.forEachIndexed { index, entry ->
            if (entry.value == value) return index
        }
        // Returns the index of the first matching entry, or -1 when none matches.
        return -1
    }

    override var summary: String = ""
        get() {
            // If entryValue matches no entry, the summary is empty.
            val index = findIndexOfValue(entryValue)
            return if (index >= 0) entries[index].name
            else ""
        }

    override fun onClick(viewDelegate: PreferenceView) {
        if (setting) return
        viewDelegate.showDialog()
    }
}
