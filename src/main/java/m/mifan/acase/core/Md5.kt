@file:JvmName("Md5Kt")

package m.mifan.acase.core

import java.io.File
import java.security.MessageDigest

/**
 * Lowercase hex MD5 of the file's bytes, or "" when it can't be read.
 */
fun File.md5(): String = try {
    val digest = MessageDigest.getInstance("MD5")
    inputStream().use { input ->
        val buffer = ByteArray(8192)
        while (true) {
            val n = input.read(buffer)
            if (n < 0) break
            digest.update(buffer, 0, n)
        }
    }
    digest.digest().joinToString("") { "%02x".format(it) }
} catch (e: Exception) {
    ""
}

@JvmName("md5Of")
fun md5(file: File) = file.md5()
