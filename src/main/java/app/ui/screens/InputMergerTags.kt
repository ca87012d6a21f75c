/*
 * Holds one tag, made by TagFactory.tagWithPrefix with the "InputMerger" prefix.
 */
package app.ui.screens

object InputMergerTags {
    val TAG = TagFactory.tagWithPrefix("InputMerger")
}
