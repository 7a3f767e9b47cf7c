/*
 * Checks how LyApiResponseConverter turns camera replies into a code and attributes: null and
 * non-XML text give -1 and empty attributes, a negative Status passes through, and Status 1 gives
 * 0 with Value readable.
 */
package m.mifan.acase.ly

import org.junit.Assert.assertEquals
import org.junit.Test

class LyReplyParsingTest {
    private val converter = LyApiResponseConverter()
    private fun xml(body: String) = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n$body</Function>\n"

    @Test
    fun statusCodesAndNonXmlReplies() {
        assertEquals(-1, converter.onConvert(null).code)
        converter.onConvert("<html>busy</html>").let {
            assertEquals(-1, it.code)
            assertEquals("", it.attr("Value"))
        }
        assertEquals(-13, converter.onConvert(xml("<Cmd>2001</Cmd>\n<Status>-13</Status>\n")).code)
        converter.onConvert(xml("<Cmd>3019</Cmd>\n<Status>1</Status>\n<Value>3</Value>\n")).let {
            assertEquals(0, it.code)
            assertEquals("3", it.attr("Value"))
        }
    }

}
