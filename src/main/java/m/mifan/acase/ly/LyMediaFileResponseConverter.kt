/*
 * Parses an XML file listing into Media objects whose paths are prefixed with host, optionally
 * keeping only one media type. The result is sorted in descending order. Any parse error,
 * including a missing tag or an unparseable time, is printed and yields an empty list rather than
 * a partial one.
 */
package m.mifan.acase.ly

import java.text.SimpleDateFormat
import m.mifan.acase.core.HttpProtocol
import m.mifan.acase.core.Media
import org.jsoup.Jsoup

class LyMediaFileResponseConverter(private val host: String)
    : HttpProtocol.Converter<List<Media>> {

    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")

    // -1 accepts every media type
    var type = -1

    override fun onConvert(content: String?): List<Media> {
        if (content.isNullOrEmpty()) {
            return emptyList()
        }

        return try {
            val document = Jsoup.parse(content)
            val list = ArrayList<Media>()
            val files = document.select("File")
            files.forEach { file ->
                val fpath = file.selectFirst("fpath").text()
                // The extension match ignores case, so a.MOV counts as video. A path without a dot
                // uses the whole path as its extension and falls through to photo.
                val ext = fpath.substringAfterLast(".").lowercase()
                // 2 = video, 1 = photo
                val type = if (ext == "mp4" || ext == "mov" || ext == "ts") {
                    2
                } else {
                    1
                }
                if (this.type != -1 && this.type != type) {
                    return@forEach
                }

                // A device path such as A:\DCIM\x.MP4 becomes /DCIM/x.MP4 before host is
                // prepended.
                val name = fpath.replace("A:", "").replace("\\", "/")
                val size = file.selectFirst("size").text()
                val date = dateFormat.parse(file.selectFirst("time").text())!!.time
                list.add(Media().apply {
                    emr = fpath.contains("EMR", ignoreCase = true)
                    this.type = type
                    path = "$host${name}"
                    this.size = size.toLongOrNull() ?: 0
                    this.date = date
                    thumbUrl = "$path?custom=1&cmd=4001"
                    this.name = if (emr) "EMR_${file.selectFirst("name").text()}" else file.selectFirst(
                        "name"
                    ).text()
                })
            }
            list.sortDescending()
            list
        } catch (ex: Exception) {
            ex.printStackTrace()
            emptyList()
        }
    }

}
