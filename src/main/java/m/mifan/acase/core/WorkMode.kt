package m.mifan.acase.core

/**
 * A work mode as the shared case-mode number and as the device's own value.
 */
data class WorkMode(val case: Int, val device: String)
