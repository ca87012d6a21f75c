/*
 * Pairs a guide program with the channel it airs on.
 */
package app.browse

import app.stream.Channel
import app.stream.EpgProgram

data class HoveredProgram(
    val program: EpgProgram,
    val channel: Channel,
)
