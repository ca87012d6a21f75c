/*
 * Fetches the playlist with the parser's HTTP client and hands its body, read as lines, to the
 * parser under the profile name; a failed status throws, and use closes response, stream and
 * reader.
 */
package loader

import okhttp3.Request
import java.io.BufferedReader
import java.io.InputStreamReader

class M3uParseTask(
    private val url: String,
    private val parser: M3uParser,
    private val profileName: String,
) {
    suspend fun run(): M3uParseResult {
        val request = Request.Builder().url(url).build()
        parser.client.newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) throw IllegalArgumentException("M3U fetch failed ${resp.code}")
            resp.body.byteStream().use { stream ->
                BufferedReader(InputStreamReader(stream)).use { reader ->
                    return parser.parse(reader, profileName)
                }
            }
        }
    }
}
