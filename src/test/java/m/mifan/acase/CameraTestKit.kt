package m.mifan.acase

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.obtafen.commonutils.Settings
import com.obtafen.stub.CameraServer
import java.nio.file.Files
import java.time.Duration
import m.mifan.acase.core.CaseManager
import org.robolectric.Shadows.shadowOf

/** Starts the camera stand-in and points the app at it; the phone's Wi-Fi gateway is set apart. */
object CameraTestKit {
    fun startCamera(): CameraServer {
        val server = CameraServer(Files.createTempDirectory("camera").toFile(), 0, 0).apply { start() }
        val context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences(Settings.FILE, Context.MODE_PRIVATE).edit()
            .putString("camera_address", "127.0.0.1:${server.httpPort}")
            .putString("camera_event_port", "${server.eventPort}").commit()
        CaseManager.release()
        return server
    }

    fun setGateway(ip: String) {
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        val parts = ip.split(".").map { it.toInt() }
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply {
            gateway = parts[0] or (parts[1] shl 8) or (parts[2] shl 16) or (parts[3] shl 24)
        })
    }

    /** Sets the case for the camera and connects to it, as the Device tab does on its Wi-Fi. */
    fun connect() {
        setGateway("127.0.0.1")
        CaseManager.setCaseInstance(m.mifan.acase.core.Chip.Ly)
        kotlinx.coroutines.runBlocking { CaseManager.getActiveCase().connectTo() }
        com.obtafen.drivingrecord.device.DeviceConnectionStatus.post(true)
    }

    /** Runs the main looper until the condition holds (or 10 s pass). */
    fun waitFor(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return true
            Thread.sleep(10)
        }
        return false
    }
}
