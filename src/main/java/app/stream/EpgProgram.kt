/*
 * One guide entry tied to a channel id, with start and end timestamps.
 */
package app.stream

data class EpgProgram(
    val channelId: String,
    val title: String,
    val description: String,
    val startTimeMs: Long,
    val endTimeMs: Long
)
