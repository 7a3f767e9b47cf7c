/*
 * Turns the camera's resolution list reply into LyResItem objects, one per Item element, copying
 * the text of its Size, FrameRate, Index and Name children. Null or empty content gives an empty
 * list.
 */
package m.mifan.acase.ly

import m.mifan.acase.core.HttpProtocol
import org.jsoup.Jsoup

class LyResolutionResponseConverter : HttpProtocol.Converter<List<LyResItem>> {

    override fun onConvert(content: String?): List<LyResItem> {
        if (content.isNullOrEmpty()) {
            return emptyList()
        }
        val result = ArrayList<LyResItem>()
        try {
            val document = Jsoup.parse(content)
            val elements = document.select("Item")
            // Each item is added before its fields are read. If a child is missing, selectFirst
            // returns null and the call on it throws; the exception is caught, and the list keeps
            // the items read so far, including the partly filled one.
            elements.forEach {
                val value = LyResItem()
                result.add(value)
                value.size = it.selectFirst("Size").text()
                value.rate = it.selectFirst("FrameRate").text()
                value.index = it.selectFirst("Index").text()
                value.name = it.selectFirst("Name").text()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
