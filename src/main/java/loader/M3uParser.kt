/*
 * Feeds each playlist line in order to an M3uLineHandler given this parser, a channel list and a
 * group map. It then returns the channels with the map's groups. useLines closes the reader
 * afterwards.
 */
package loader

import app.stream.Category as Group
import app.stream.Channel
import okhttp3.OkHttpClient
import app.vod.playlist.M3uLineHandler
import java.io.BufferedReader

class M3uParser(
    val client: OkHttpClient,
) {

    // Matches key="value" attributes of an #EXTINF line
    val attrPattern = Regex("""(\S+?)="([^"]*?)"""")

    fun parse(reader: BufferedReader, profileName: String): M3uParseResult {
        val channels = mutableListOf<Channel>()
        val groupsMut = mutableMapOf<String, Group>()

        M3uLineHandler(
            parser = this,
            profileName = profileName,
            channels = channels,
            groups = groupsMut,
        ).let { handler ->
            reader.useLines { lines ->
                lines.forEach(handler)
            }
        }

        // Groups come out one per key in insertion order, as mutableMapOf builds a LinkedHashMap.
        val groups = groupsMut.values.toList()
        return M3uParseResult(channels = channels, groups = groups)
    }
}
