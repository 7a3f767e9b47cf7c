/*
 * Parses an XML menu listing into LyMenuItems keyed by Cmd, in document order. An item without a
 * MenuList keeps an empty option list. On any exception, the items read so far are kept and
 * returned rather than discarded.
 */
package m.mifan.acase.ly

import m.mifan.acase.core.HttpProtocol
import org.jsoup.Jsoup

class LyMenuResponseConverter : HttpProtocol.Converter<Map<String, LyMenuItem>> {
    override fun onConvert(content: String?): Map<String, LyMenuItem> {
        if (content.isNullOrEmpty()) {
            return emptyMap()
        }

        val map = LinkedHashMap<String, LyMenuItem>()
        try {
            val document = Jsoup.parse(content)
            val items = document.select("Item")
            items.forEach { item ->
                val menuItem = LyMenuItem()
                menuItem.cmd = item.selectFirst("Cmd").text()
                menuItem.name = item.selectFirst("Name").text()

                item.selectFirst("MenuList")?.let { menuList ->
                    menuItem.list = ArrayList<LyMenuItem.Option>().also { options ->
                        val optionItems = menuList.select("Option")
                        // Each option's Id text becomes its name, paired with its Index text.
                        optionItems.forEach { optionItem ->
                            options.add(
                                LyMenuItem.Option(
                                    optionItem.selectFirst("Index").text(),
                                    optionItem.selectFirst("Id").text()
                                )
                            )
                        }
                    }
                }
                // A repeated Cmd replaces the earlier item's value, but the LinkedHashMap keeps
                // that key at its first position.
                map[menuItem.cmd] = menuItem
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return map
    }

}
