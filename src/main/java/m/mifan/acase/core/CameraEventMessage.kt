/*
 * connectTo runs on the IO dispatcher, connects with a 5-second timeout and reads until the stream
 * ends or fails, switching to the main thread for each callback. It always disconnects on the way
 * out. Calling disconnect from another thread closes the socket, which makes the blocked read
 * throw and ends the loop.
 */
package m.mifan.acase.core

import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The camera's event socket: each block the camera writes is handed to the EventMessage.
 */
class CameraEventMessage(private val ip: String, private val port: Int, private val event: EventMessage) {

    @Volatile
    private var socket: Socket? = null

    suspend fun connectTo() = withContext(Dispatchers.IO) {
        try {
            val s = Socket()
            socket = s
            s.connect(InetSocketAddress(ip, port), 5000)
            val input = s.getInputStream()
            val buffer = ByteArray(4096)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                // Each read becomes one string, so one camera message may be split over two
                // callbacks, or two messages merged into one.
                val message = String(buffer, 0, n)
                withContext(Dispatchers.Main) { event.onEventMessage(message) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            disconnect()
        }
    }

    fun disconnect() {
        try {
            socket?.close()
        } catch (e: Exception) {
        }
        socket = null
    }

    interface EventMessage {
        fun onEventMessage(data: String)
    }
}
