/*
 * Hashes a file with SHA-256, reading 64 KiB chunks, and returns lowercase hex, or null if
 * anything fails.
 */
package app.channels

import java.io.File
import java.security.MessageDigest

class FileHashTask(private val file: File) {

    suspend fun computeHash(): String? = runCatching {
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { stream ->
            val buffer = ByteArray(65536)
            var bytesRead: Int
            while (stream.read(buffer).also { bytesRead = it } != -1) {
                md.update(buffer, 0, bytesRead)
            }
        }
        // Each byte becomes two hex digits, so the result is 64 characters long.
        md.digest().joinToString("") { "%02x".format(it) }
    }.getOrNull()
}
