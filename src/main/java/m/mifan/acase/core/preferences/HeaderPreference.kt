/*
 * Preference made from a title alone, adding nothing else.
 */
package m.mifan.acase.core.preferences

class HeaderPreference(title: String) : Preference(title)
