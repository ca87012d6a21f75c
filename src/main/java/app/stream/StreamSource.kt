/*
 * Describes one stream candidate and ranks it by summing resolution weight with codec, HDR and
 * release bonuses.
 */
package app.stream

data class StreamSource(
    val hash: String,
    val title: String,
    val seeders: Int,
    val sizeMb: Long,
    val resolution: Quality,
    val codec: String,
    val hdr: String,
    val audio: String,
    val quality: String,
    val releaseGroup: String,
    val isCached: Boolean,
    val cachedOn: String,
    val provider: String,
    val magnetUri: String,
    val fileIdx: Int
) {
    // Ranks a source by resolution, codec, HDR and release quality.
    fun score(): Int {
        // Codec matching ignores case; AV1 outranks H265/HEVC/X265, and others add nothing.
        val codecScore = when (codec.uppercase()){
            "AV1" -> 5
            "H265", "HEVC", "X265" -> 3
            else -> 0
        }
        // Any non-blank HDR label adds a flat 3.
        val hdrScore = if (hdr.isNullOrBlank()) 0 else 3
        // WEBDL and WEB-DL score alike.
        val qualityScore = when (quality.uppercase()) {
            "BLURAY" -> 10
            "WEBDL" -> 5
            "WEB-DL" -> 5
            "REMUX" -> 20
            else -> 0
        }

        // For example, AV1 with HDR and REMUX gives 5+3+20 = 28, plus the resolution weight.
        return resolution.weight + codecScore + hdrScore + qualityScore
    }
}
