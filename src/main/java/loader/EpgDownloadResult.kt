/*
 * Holds a guide file with its cache validators and a flag saying the server reported no change.
 */
package loader

import java.io.File

data class EpgDownloadResult(
    val file: File,
    val etag: String?,
    val lastModified: String?,
    val notModified: Boolean,
) {
    override fun toString(): String =
        "DownloadResult(file=$file, etag=$etag, lastModified=$lastModified, notModified=$notModified)"
}
