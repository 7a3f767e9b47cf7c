/*
 * get blocks the caller. The async variants run the same call on the IO dispatcher in GlobalScope
 * and return a Deferred, so an exception surfaces on await. get and getAsync share one client with
 * 30-second connect and read timeouts. getAsyncWithTimeout derives a copy with its own read
 * timeout, and postAsync uses whatever client it is given.
 */
package m.mifan.acase.core

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * HTTP GET/POST whose reply body goes through a Converter. Failures reach the caller as exceptions.
 */
class HttpProtocol(private val debug: Boolean) : BaseProtocol() {

    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    fun <T> get(base: String, query: String, converter: Converter<T>): T =
        execute(client, Request.Builder().url("$base?$query").build(), converter)

    fun <T> getAsync(base: String, query: String, converter: Converter<T>): Deferred<T> =
        GlobalScope.async(Dispatchers.IO) { get(base, query, converter) }

    fun <T> getAsyncWithTimeout(base: String, query: String, timeout: Int, converter: Converter<T>): Deferred<T> {
        // newBuilder shares the dispatcher, so release also cancels calls made through this
        // derived client.
        val c = client.newBuilder().readTimeout(timeout.toLong(), TimeUnit.SECONDS).build()
        return GlobalScope.async(Dispatchers.IO) {
            execute(c, Request.Builder().url("$base?$query").build(), converter)
        }
    }

    fun <T> postAsync(client: OkHttpClient, request: Request, converter: Converter<T>): Deferred<T> =
        GlobalScope.async(Dispatchers.IO) { execute(client, request, converter) }

    private fun <T> execute(client: OkHttpClient, request: Request, converter: Converter<T>): T {
        // use closes the response even when the converter throws; a missing body reaches the
        // Converter as null.
        client.newCall(request).execute().use { response ->
            val body = response.body()?.string()
            if (debug) log("${request.url()} -> ${response.code()} $body")
            return converter.onConvert(body)
        }
    }

    override fun release() {
        client.dispatcher().cancelAll()
    }

    interface Converter<T> {
        fun onConvert(content: String?): T
    }
}
