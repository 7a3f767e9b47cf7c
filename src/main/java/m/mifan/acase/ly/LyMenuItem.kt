/*
 * Holds one menu command with its display name and its selectable options as index and name pairs.
 */
package m.mifan.acase.ly

class LyMenuItem(
    var cmd: String = "",
    var name: String = "",
    var list: List<Option> = emptyList()
) {
    class Option(val index: String, val name: String)
}
