/*
 * Immutable device record: version, mode, id and chip kind.
 */
package m.mifan.acase.core

class DeviceInfo(val version: String, val mode: String, val id: String, val chip: Chip)
