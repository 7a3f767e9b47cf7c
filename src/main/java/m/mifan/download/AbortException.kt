/*
 * Marks a transfer ended by a dropped connection; execute maps it to REQUEST_STATE_ABORT.
 */
package m.mifan.download

class AbortException:Exception()
