package app.vod.playlist

import app.stream.Category
import app.stream.Channel
import loader.M3uParser

/**
 * Reads an M3U playlist line by line: an `#EXTINF` line gives the next entry's attributes and name,
 * the next non-comment line its stream URL. [profileName] is what the caller files the entries under
 * (the service's name); ids are prefixed with it so that two services never share a row.
 */
class M3uLineHandler(
    private val parser: M3uParser,
    private val profileName: String,
    private val channels: MutableList<Channel>,
    private val groups: MutableMap<String, Category>,
) : (String) -> Unit {
    private var attributes: Map<String, String> = emptyMap()
    private var title: String? = null

    override fun invoke(raw: String) {
        val line = raw.trim()
        when {
            line.startsWith("#EXTINF", ignoreCase = true) -> {
                attributes = parser.attrPattern.findAll(line).associate { it.groupValues[1] to it.groupValues[2] }
                // The display name follows the first comma outside the attribute values.
                title = parser.attrPattern.replace(line, "").substringAfter(',', "").trim()
            }
            line.isEmpty() || line.startsWith("#") -> Unit
            else -> add(line)
        }
    }

    private fun add(url: String) {
        val groupName = attributes["group-title"].orEmpty()
        val groupId = "$profileName:$groupName"
        val group = groups.getOrPut(groupId) {
            Category(groupId, groupName, 0, profileName, groups.size, false)
        }
        groups[groupId] = group.withChannelCount(group.channelCount + 1)
        val number = channels.size + 1
        val name = title?.takeIf { it.isNotEmpty() } ?: attributes["tvg-name"].orEmpty()
        channels.add(
            Channel(
                id = "$profileName:$number",
                name = name,
                logoUrl = attributes["tvg-logo"].orEmpty(),
                streamUrl = url,
                categoryId = groupId,
                categoryName = groupName,
                epgChannelId = attributes["tvg-id"].orEmpty(),
                number = number,
                profileName = profileName,
            )
        )
        attributes = emptyMap()
        title = null
    }
}
