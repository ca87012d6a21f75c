/*
 * Adds a list of items to the scope given to invoke with a single call to its q method, passing
 * the item count, a key function, a type function and wrapped item content. Mode 0 and every other
 * mode differ only in the key selector, the numbers given to IndexedItemKey and IndexedItemType,
 * and the flag given to ItemContentLambda. Both modes wrap the content with the same constant and
 * true, and all three functions read the same items list.
 */
package app.history.ui

import app.browse.BrowseKeySelector
import app.keys.ListKeySelector
import app.lists.IndexedItemKey
import app.lists.IndexedItemType

class LazyListContent(
    val mode: Int,
    val itemContent: (Any?) -> Any?,
    val items: List<Any?>
) : (z.f_2) -> Any? {
    override fun invoke(scope: z.f_2): Any? {
        when (mode) {
            0 -> {
                val column = scope
                val itemList = items
                val count = itemList.size

                val keyFn = IndexedItemKey(ListKeySelector(7), itemList, 3)
                val typeFn = IndexedItemType(3, itemList)
                val content = ItemContentLambda(itemList, itemContent, 0)
                column.q(count, keyFn, typeFn, d0.f_2(802480018, content, true))
            }
            else -> {
                val row = scope
                val itemList = items
                val count = itemList.size

                val keyFn = IndexedItemKey(BrowseKeySelector(4), itemList, 15)
                val typeFn = IndexedItemType(8, itemList)
                val content = ItemContentLambda(itemList, itemContent, 1)
                row.q(count, keyFn, typeFn, d0.f_2(802480018, content, true))
            }
        }
        return Unit
    }
}
