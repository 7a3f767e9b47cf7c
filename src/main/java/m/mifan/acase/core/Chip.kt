/*
 * Chip kinds a DeviceInfo can carry, None among them.
 */
package m.mifan.acase.core

enum class Chip { Ly, None }
