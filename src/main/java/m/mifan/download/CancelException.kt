/*
 * Passed to onDownloadComplete when the request returned REQUEST_STATE_CANCEL.
 */
package m.mifan.download

class CancelException : Exception()
