/*
 * Holds one tag, made by TagFactory.tagWithPrefix with the "Data" prefix.
 */
package app.ui.screens

object DataTags {
    val TAG = TagFactory.tagWithPrefix("Data")
}
