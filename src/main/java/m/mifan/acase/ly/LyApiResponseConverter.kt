/*
 * Turns a raw command reply into a LyProtocol.Response. Null or non-XML text is given status -1,
 * and the Status tag is pulled out of XML replies.
 */
package m.mifan.acase.ly

import m.mifan.acase.core.HttpProtocol

class LyApiResponseConverter : HttpProtocol.Converter<LyProtocol.Response> {
    override fun onConvert(content: String?): LyProtocol.Response {
        return parse(content)
    }

    private fun parse(source: String?): LyProtocol.Response {
        if (source == null) {
            return LyProtocol.Response("", -1)
        }

        if (!source.startsWith("<?xml")) {
            return LyProtocol.Response(source, -1)
        }

        // Only negative status values are kept, so -5 stays -5. A missing, non-numeric or
        // non-negative Status, such as 3, becomes 0.
        val status = source.sub("<Status>", "</Status>").toIntOrNull()?.let {
            if (it < 0) it else null
        } ?: 0

        return LyProtocol.Response(source.replace("> <", ">\n<"), status)
    }

    companion object {
        @JvmStatic
        fun getCmd(source: String?): Int {
            return source?.sub("<Cmd>", "</Cmd>")?.toIntOrNull() ?: -1
        }

        @JvmStatic
        fun getStatus(source: String?): Int {
            return source?.sub("<Status>", "</Status>")?.toIntOrNull() ?: -1
        }
    }
}
