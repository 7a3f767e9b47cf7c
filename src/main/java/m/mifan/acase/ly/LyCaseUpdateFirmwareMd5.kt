/*
 * Computes a firmware file's MD5 by delegating to the core md5 extension.
 */
package m.mifan.acase.ly

import java.io.File
import m.mifan.acase.core.md5

internal fun md5OfFirmware(file: File) = file.md5()
