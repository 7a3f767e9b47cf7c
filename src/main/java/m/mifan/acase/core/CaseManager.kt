package m.mifan.acase.core

import m.mifan.acase.ly.LyCase

object CaseManager {
    private val emptyCase = EmptyCase()
    var activeCase: Case = emptyCase
        private set

    val isEmpty get() = activeCase == emptyCase

    fun getChip(ip: String): Chip {
        // Only this address selects Chip.Ly. Any other address gives Chip.None.
        return when (ip) {
            "192.168.1.254" -> Chip.Ly
            else -> Chip.None
        }
    }

    fun release() {
        setCaseInstance(Chip.None)
    }

    fun setCaseInstance(chip: Chip) {
        // The same chip keeps the live instance without releasing it. A different chip releases
        // the old case before the new one replaces it.
        if (activeCase.getChip() == chip) return
        activeCase.release()
        activeCase = when(chip) {
            Chip.Ly -> LyCase()
            else -> emptyCase
        }
    }

}
