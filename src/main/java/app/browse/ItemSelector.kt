package app.browse

import app.stream.Category
import app.stream.Channel

/**
 * Kind 0 keys channels by id. Any other kind keys categories by name, so passing the wrong entry
 * type throws on the cast.
 */
class ItemSelector(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(entry: Any?): Any? {
        return when (kind) {
            0 -> (entry as Channel).id
            else -> (entry as Category).name
        }
    }

    companion object {
        /**
         * Key selector that maps a channel to its id.
         */
        @JvmField
        val ITEM_ID_SELECTOR = ItemSelector(0)

        /**
         * Key selector that maps a category to its name.
         */
        @JvmField
        val NAME_SELECTOR = ItemSelector(1)
    }
}
