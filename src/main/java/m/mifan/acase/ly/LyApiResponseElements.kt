/*
 * Open response base holding a callback that receives the response itself.
 */
package m.mifan.acase.ly

open class LyApiResponseElements(val callback: (response: LyApiResponseElements) -> Unit)
