package loader

import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException

class EpgDownloadTask(
    private val url: String,
    private val parser: EpgParser,
    private val etag: String?,
    private val lastModified: String?,
    private val file: File,
) {
    suspend fun run(): EpgDownloadResult {
        // Conditional request so an unchanged guide is not downloaded again
        val request = Request.Builder()
            .url(url)
            .apply {
                etag?.let { addHeader("If-None-Match", it) }
                lastModified?.let { addHeader("If-Modified-Since", it) }
            }
            .build()
        parser.client.newCall(request).execute().use { resp ->
            if (resp.code == 304) {
                // Not modified: the existing file stays as is and the validators sent are handed
                // back so the next request can reuse them.
                return EpgDownloadResult(file, etag, lastModified, notModified = true)
            }
            // Any status other than 2xx or 304 throws and leaves the file untouched.
            if (!resp.isSuccessful) throw IllegalArgumentException("EPG download failed ${resp.code}")
            file.parentFile?.mkdirs()
            val source = resp.body.source()
            // Replaces any previous file with the whole body, written beside it first so that a
            // dropped connection leaves the old file whole, then stores the server's new ETag and
            // Last-Modified.
            val part = File(file.path + ".part")
            part.outputStream().sink().buffer().use { sink -> sink.writeAll(source) }
            if (!part.renameTo(file)) throw IOException("EPG file not replaced: $file")
            return EpgDownloadResult(
                file = file,
                etag = resp.header("ETag"),
                lastModified = resp.header("Last-Modified"),
                notModified = false,
            )
        }
    }
}
