/*
 * Holds a response-to-object converter function together with the callback handed to
 * LyApiResponseElements.
 */
package m.mifan.acase.ly

class AsyncSendCommandConvert(
    val converter: (response: String?) -> Any,
    callback: (response: LyApiResponseElements) -> Unit
) : LyApiResponseElements(callback)
