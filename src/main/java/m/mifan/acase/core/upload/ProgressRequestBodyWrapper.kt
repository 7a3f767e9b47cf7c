/*
 * The wrapped body writes into a counting sink that reports the running byte total and the body's
 * length after each chunk. The total restarts at zero on every writeTo, and length is -1 when the
 * body does not know it.
 */
package m.mifan.acase.core.upload

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * Reports the bytes written of the wrapped body to the callback.
 */
class ProgressRequestBodyWrapper(private val body: RequestBody, private val callback: Callback) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength() = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val length = contentLength()
        var written = 0L
        val counting = Okio.buffer(object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                callback.onWriteProgress(written, length)
            }
        })
        body.writeTo(counting)
        // Without this flush, bytes still buffered in counting would neither reach the real sink
        // nor be reported.
        counting.flush()
    }
}
