/*
 * Maps a value to one derived item chosen by kind: a category name, favorite checks and keys, a
 * cast id, credit title checks, fixed results, or a pair rebuilt from a saved list.
 */
package app.browse

import app.data.entity.FavoriteEntity
import app.details.PersonCreditItem
import app.stream.CastMember
import app.stream.Category

class MappingFunction(private val kind: Int) : (Any?) -> Any? {

    constructor(kind: Int, state: z.k_2) : this(9)

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> (value as Category).name
            // True only when the favorite's item type is exactly "channel".
            1 -> (value as FavoriteEntity).itemType == "channel"
            2 -> {
                val favorite = value as FavoriteEntity
                Pair(favorite.profileName, favorite.itemId)
            }
            3 -> Unit
            4 -> (value as CastMember).id
            5 -> (value as PersonCreditItem).title.isBlank()
            6 -> (value as PersonCreditItem).title
            7 -> null
            8 -> {
                // Restores the saved [index, offset] pair
                val list = value as List<*>
                // Both elements must be numbers, and a list with fewer than two items throws.
                z.o_2((list[0] as Number).toInt(), (list[1] as Number).toInt())
            }
            else -> Unit
        }
    }
}
