/*
 * Mutable record of four strings, each empty until set.
 */
package m.mifan.acase.ly

class LyResItem {
    var size = ""
    var rate = ""
    var index = ""
    var name = ""
}
