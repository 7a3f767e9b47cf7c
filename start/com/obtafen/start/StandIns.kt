package com.obtafen.start

import com.obtafen.stub.PlatformServer

/** The stand-ins from stubs/ that the app needs, on this machine, and the settings that point at them. */
class StandIns private constructor(val settings: Map<String, String>, private val stops: List<() -> Unit>) {

    fun stop() = stops.forEach { it() }

    companion object {
        fun start(): StandIns {
            val platform = PlatformServer(0).apply { start() }
            println("START: platform stand-in at ${platform.baseUrl()}")
            return StandIns(
                mapOf("platform_url" to platform.baseUrl(), "tracking_url" to platform.baseUrl() + "tracking"),
                listOf(platform::stop)
            )
        }
    }
}
