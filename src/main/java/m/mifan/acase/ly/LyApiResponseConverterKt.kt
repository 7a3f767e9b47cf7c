/*
 * Wraps response content in an Element and extracts tag text. sub returns the text between the
 * first s and the next e, or an empty string when either is missing.
 */
@file:JvmName("LyApiResponseConverterKt")

package m.mifan.acase.ly

fun LyProtocol.Response.toElement(): LyProtocol.Element {
    return LyProtocol.Element(content)
}

fun String.sub(s: String, e: String): String {
    val start = indexOf(s)
    if (start == -1) {
        return ""
    }

    val end = indexOf(e, start)
    if (end == -1) {
        return ""
    }

    return substring(start + s.length, end)
}
