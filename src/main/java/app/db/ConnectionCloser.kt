/*
 * A three-argument callback that closes the holder's connection and ignores the packed value and
 * the text direction.
 */
package app.db

import connection.ConnectionHolder
import packed.PackedValue
import text.TextDirection
import kotlin.jvm.functions.Function3

object ConnectionCloser : Function3<ConnectionHolder, PackedValue, TextDirection, Unit> {
    override fun invoke(holder: ConnectionHolder, value: PackedValue, direction: TextDirection) {
        holder.connection.close()
    }
}
