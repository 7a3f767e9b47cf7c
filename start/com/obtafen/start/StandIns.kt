/*
 * Starts the platform and camera servers and gathers the app settings that point at them, along
 * with a stop action for each. The companion's start is the only way to build one. The caller
 * writes the settings into the app's preferences and calls stop when done.
 */
package com.obtafen.start

import com.obtafen.stub.CameraServer
import com.obtafen.stub.PlatformServer
import java.nio.file.Files

/** The stand-ins from stubs/ that the app needs, on this machine, and the settings that point at them. */
class StandIns private constructor(val settings: Map<String, String>, private val stops: List<() -> Unit>) {

    /**
     * Stops in list order: the platform first, then the camera.
     */
    fun stop() = stops.forEach { it() }

    companion object {
        fun start(): StandIns {
            val platform = PlatformServer(0).apply { start() }
            println("START: platform stand-in at ${platform.baseUrl()}")
            val camera = CameraServer(Files.createTempDirectory("camera").toFile(), 0, 0).apply { start() }
            println("START: camera stand-in at 127.0.0.1:${camera.httpPort}, events on ${camera.eventPort}")
            return StandIns(
                mapOf("platform_url" to platform.baseUrl(), "tracking_url" to platform.baseUrl() + "tracking",
                    "rating_url" to platform.baseUrl() + "v2/h5/",
                    "camera_address" to "127.0.0.1:${camera.httpPort}", "camera_event_port" to "${camera.eventPort}",
                    "phone_camera_address" to "127.0.0.1"),
                listOf(platform::stop, camera::stop)
            )
        }
    }
}
