/*
 * Receives the bytes written so far and the total length.
 */
package m.mifan.acase.core.upload

interface Callback {
    fun onWriteProgress(written: Long, length: Long)
}
