/*
 * Keeps the one active Case for the process, chooses its implementation from a chip and falls back
 * to a shared EmptyCase. The camera address and event port are read from settings on each access.
 */
package m.mifan.acase.core

import com.obtafen.commonutils.Settings
import com.obtafen.drivingrecord.ContextHolder
import m.mifan.acase.ly.LyCase

object CaseManager {
    private val emptyCase = EmptyCase()
    private var activeCase: Case = emptyCase

    fun getActiveCase() = activeCase

    fun isEmpty() = activeCase == emptyCase

    /** The camera's address, "host" or "host:port" (the "camera_address" setting). */
    val address get() = Settings.get(ContextHolder.getContext(), "camera_address", "192.168.1.254")

    val eventPort get() = Settings.get(ContextHolder.getContext(), "camera_event_port", "3333").toInt()

    /**
     * Only the host part of address is compared, so an address of "host:port" matches an ip of
     * "host".
     */
    fun getChip(ip: String): Chip {
        return when (ip) {
            address.substringBefore(":") -> Chip.Ly
            else -> Chip.None
        }
    }

    fun release() {
        setCaseInstance(Chip.None)
    }

    fun setCaseInstance(chip: Chip) {
        // Switching to the same chip does nothing. Otherwise the old case is released first, and a
        // new LyCase is built each time.
        if (activeCase.getChip() == chip) return
        activeCase.release()
        activeCase = when(chip) {
            Chip.Ly -> LyCase()
            else -> emptyCase
        }
    }

}
