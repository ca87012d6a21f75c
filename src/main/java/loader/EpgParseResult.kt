package loader

import app.stream.EpgProgram

/**
 * What EpgParser read from one XMLTV file: the programmes inside the window by XMLTV channel id,
 * and each channel's display name by XMLTV channel id.
 */
data class EpgParseResult(
    val programsByChannel: Map<String, List<EpgProgram>>,
    val channelNames: HashMap<String, String>,
)
