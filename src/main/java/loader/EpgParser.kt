/*
 * Streams an XMLTV guide through an Android pull parser in one pass, collecting channel display
 * names by id and programmes grouped by channel id. Programmes can be limited to a set of channel
 * ids and to those overlapping a time window. Nested elements are walked with depth counters, so
 * children of a channel or programme are read or stepped over inside its handler. Start and stop
 * attributes become epoch milliseconds through hand-written digit, offset and calendar arithmetic
 * rather than a date library. The OkHttp client held here is the one the download task sends its
 * request with.
 */
package loader

import android.util.Xml
import app.stream.EpgProgram
import okhttp3.OkHttpClient
import org.xmlpull.v1.XmlPullParser
import java.io.BufferedInputStream

class EpgParser(
    val client: OkHttpClient,
) {

    fun parse(
        stream: BufferedInputStream,
        windowStartMs: Long,
        windowEndMs: Long,
        channelIds: Set<String>?,
    ): EpgParseResult {
        val parser = Xml.newPullParser().apply {
            setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding leaves the parser to detect the stream's encoding itself.
            setInput(stream, null)
        }
        val programsByChannel = HashMap<String, MutableList<EpgProgram>>()
        val channelNames = HashMap<String, String>()
        var event = parser.eventType
        // The channel branch ends with continue, which skips the next() at the bottom; the parser
        // then sits on the channel's end tag, which the loop passes over as a non-start event
        // before advancing.
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    "channel" -> {
                        // A channel with no id is not consumed here, so its children reach the
                        // outer loop, where none of them match a handled tag.
                        val id = parser.getAttributeValue(null, "id") ?: ""
                        if (id.isNotEmpty()) {
                            var displayName: String? = null
                            // depth counts open elements below the channel. Only the first
                            // display-name is kept; nextText reads it whole, so it never raises
                            // depth. Later display-name tags are counted and stepped over like any
                            // other child. For example, display-name, then icon, then the channel
                            // end tag take depth 1, 2, 1, 0.
                            var depth = 1
                            while (depth > 0) {
                                event = parser.next()
                                when (event) {
                                    // Kotlin's break here leaves the while loop, not just the
                                    // when.
                                    XmlPullParser.END_DOCUMENT -> break
                                    XmlPullParser.START_TAG -> {
                                        if (parser.name == "display-name" && displayName == null) displayName = parser.nextText()
                                        else depth++
                                    }
                                    XmlPullParser.END_TAG -> depth--
                                }
                            }
                            // A channel cut off by the end of the document is dropped
                            if (event == XmlPullParser.END_DOCUMENT) continue
                            // With no display-name the id is the name; a repeated id overwrites
                            // the earlier entry.
                            channelNames[id] = (displayName ?: id).trim()
                            continue
                        }
                    }
                    "programme" -> {
                        val chanId = parser.getAttributeValue(null, "channel") ?: ""
                        // A null set keeps every channel. A missing channel attribute becomes an
                        // empty id, which an id set only passes if it holds the empty string, and
                        // readProgramme then drops it anyway.
                        if (channelIds != null && chanId !in channelIds) { skipElement(parser); }
                        else {
                            val p = readProgramme(parser, chanId, windowStartMs, windowEndMs)
                            // Each channel's list keeps document order; nothing here sorts it by
                            // start time.
                            if (p != null) programsByChannel.getOrPut(p.channelId) { mutableListOf() }.add(p)
                        }
                    }
                }
            }
            event = parser.next()
        }
        return EpgParseResult(programsByChannel, channelNames)
    }

    private fun readProgramme(
        parser: XmlPullParser,
        chanId: String,
        windowStartMs: Long,
        windowEndMs: Long,
    ): EpgProgram? {
        // This and the next two early returns leave the programme's children unread, so the outer
        // loop steps through them, where title and desc match no handled tag.
        if (chanId.isEmpty()) return null
        val startStr = parser.getAttributeValue(null, "start")
        val stopStr = parser.getAttributeValue(null, "stop")
        // An absent or malformed start or stop drops the programme.
        val startMs = parseXmltvTime(startStr) ?: return null
        val stopMs = parseXmltvTime(stopStr) ?: return null
        // Overlap test with inclusive ends: for a window of 1000 to 2000, a programme from 500 to
        // 1000 is kept, while one ending at 999 is skipped along with its children.
        if (stopMs < windowStartMs || startMs > windowEndMs) { skipElement(parser); return null }
        var title = ""
        var desc = ""
        // Unlike the channel reader, a repeated title or desc overwrites the earlier one, so the
        // last wins; any other child raises depth and is walked through.
        var depth = 1
        while (depth > 0) {
            val ev = parser.next()
            when (ev) {
                // A programme cut off by the end of the document is still returned with whatever
                // title and desc were read.
                XmlPullParser.END_DOCUMENT -> return buildProgram(chanId, title, desc, startMs, stopMs)
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        "title" -> title = parser.nextText()
                        "desc" -> desc = parser.nextText()
                        else -> depth++
                    }
                }
                XmlPullParser.END_TAG -> depth--
            }
        }
        return buildProgram(chanId, title, desc, startMs, stopMs)
    }

    private fun buildProgram(channelId: String, title: String, desc: String, startMs: Long, stopMs: Long) =
        EpgProgram(channelId = channelId, title = title, description = desc, startTimeMs = startMs, endTimeMs = stopMs)

    /**
     * Must be called with the parser on a start tag. It returns on the matching end tag, or at
     * document end, so the caller's next() moves past the element.
     */
    private fun skipElement(parser: XmlPullParser) {
        var depth = 1
        while (depth > 0) {
            val ev = parser.next()
            when (ev) {
                XmlPullParser.END_DOCUMENT -> return
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
            }
        }
    }

    // Parses XMLTV times "YYYYMMDDhhmmss[ ±hhmm]" or "YYYYMMDDhhmm[ ±hhmm]" into epoch milliseconds
    fun parseXmltvTime(s: String?): Long? {
        if (s == null) return null
        // Only leading spaces are removed; what follows the time is left for the offset reader.
        val trimmed = s.trimStart(' ')
        // Seconds are read only when they are there: "YYYYMMDDhhmm +hhmm" is as long but has none.
        if (trimmed.length >= 14 && trimmed[12].isDigit()) {
            val y = parseFourDigits(trimmed, 0) ?: return null
            val mo = parseTwoDigits(trimmed, 4) ?: return null
            val d = parseTwoDigits(trimmed, 6) ?: return null
            val h = parseTwoDigits(trimmed, 8) ?: return null
            val mi = parseTwoDigits(trimmed, 10) ?: return null
            val se = parseTwoDigits(trimmed, 12) ?: return null
            // Seconds up to 60 are accepted and simply add on, carrying into the next minute.
            if (mo !in 1..12 || d !in 1..31 || h !in 0..23 || mi !in 0..59 || se !in 0..60) return null
            val days = daysFromCivil(y, mo, d)
            val secOfDay = h * 3600L + mi * 60L + se
            val epochSec = days * 86400L + secOfDay
            // A malformed offset returns null and counts as zero, so the time is read as UTC
            // instead of being rejected.
            val offsetSec = parseOffsetSeconds(trimmed, 14) ?: 0L
            // The offset is subtracted: a local time 5400 s into day 0 at +0130 gives 5400 - 5400
            // = 0 s, so 0 ms UTC.
            return (epochSec - offsetSec) * 1000L
        }
        // Also taken when the string has 14 or more chars but char 12 is not a digit, as with a
        // minute-precision time followed by a space and an offset.
        if (trimmed.length >= 12) {
            val y = parseFourDigits(trimmed, 0) ?: return null
            val mo = parseTwoDigits(trimmed, 4) ?: return null
            val d = parseTwoDigits(trimmed, 6) ?: return null
            val h = parseTwoDigits(trimmed, 8) ?: return null
            val mi = parseTwoDigits(trimmed, 10) ?: return null
            if (mo !in 1..12 || d !in 1..31 || h !in 0..23 || mi !in 0..59) return null
            val days = daysFromCivil(y, mo, d)
            val secOfDay = h * 3600L + mi * 60L
            val epochSec = days * 86400L + secOfDay
            val offsetSec = parseOffsetSeconds(trimmed, 12) ?: 0L
            return (epochSec - offsetSec) * 1000L
        }
        // Fewer than 12 chars cannot hold year through minute.
        return null
    }

    private fun parseFourDigits(s: String, i: Int): Int? {
        // An index past the end gives null rather than an exception.
        if (i + 3 >= s.length) return null
        // Char minus Char yields the code difference, so any non-digit lands outside 0..9,
        // negative for chars below '0'.
        val a = s[i] - '0'
        val b = s[i + 1] - '0'
        val c = s[i + 2] - '0'
        val dd = s[i + 3] - '0'
        if (a !in 0..9 || b !in 0..9 || c !in 0..9 || dd !in 0..9) return null
        return a * 1000 + b * 100 + c * 10 + dd
    }

    private fun parseTwoDigits(s: String, i: Int): Int? {
        if (i + 1 >= s.length) return null
        val a = s[i] - '0'
        val b = s[i + 1] - '0'
        if (a !in 0..9 || b !in 0..9) return null
        return a * 10 + b
    }

    private fun parseOffsetSeconds(s: String, i: Int): Long? {
        // Nothing after the time means UTC.
        if (i >= s.length) return 0L
        var idx = i
        while (idx < s.length && s[idx] == ' ') idx++
        if (idx >= s.length) return 0L
        val c = s[idx]
        if (c == 'Z' || c == 'z') return 0L
        // A sign followed by fewer than four digits fails here or in parseTwoDigits' own bounds
        // check, and yields null.
        if ((c == '+' || c == '-') && idx + 4 <= s.length) {
            val hh = parseTwoDigits(s, idx + 1) ?: return null
            val mm = parseTwoDigits(s, idx + 3) ?: return null
            if (hh !in 0..23 || mm !in 0..59) return null
            val sec = hh * 3600L + mm * 60L
            // For example, -0500 gives -18000, which the caller subtracts, adding five hours to
            // reach UTC.
            return if (c == '+') sec else -sec
        }
        // Any other char yields null, which both callers turn into a zero offset.
        return null
    }

    // Days since 1970-01-01 for a date in the proleptic Gregorian calendar
    private fun daysFromCivil(y: Int, m: Int, d: Int): Long {
        // January and February count as the end of the previous year, so in the March-based year
        // any leap day comes last.
        val yAdj = if (m <= 2) y - 1 else y
        // Floor division into 400-year eras of 146097 days; subtracting 399 first makes negative
        // years round down.
        val era = (if (yAdj >= 0) yAdj else yAdj - 399) / 400
        val yoe = (yAdj - era * 400).toLong()
        // Day of the March-based year: (153*m+2)/5 gives the days before month m counted from
        // March, e.g. m=10 for January gives 306.
        val doy = (153 * (if (m > 2) m - 3 else m + 9) + 2) / 5 + d - 1
        val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
        // Worked trace for 1970, month 1, day 1: yAdj 1969, era 4, yoe 369, doy 306, doe 135080,
        // and 4*146097+135080 is 719468, so the result is 0.
        return era * 146097 + doe - 719468L
    }
}
