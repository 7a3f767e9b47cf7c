/*
 * Name and value pair, both immutable strings.
 */
package m.mifan.acase.core.preferences

class Entry(val name: String, val value: String)
