/*
 * Edits the text in textState and passes the result to owner.updateText: mode 0 drops the last
 * character, and any other mode appends a space.
 */
package app.history.ui

import V.Z_2

class TextEditAction(
    val owner: TextEntry,
    val textState: Z_2,
    val mode: Int
) : () -> Any? {
    override fun invoke(): Any? {
        if (mode == 0) {
            val textValue = textState.value as String
            // Empty text is left alone and owner is not called; otherwise "abc" becomes "ab".
            if (textValue.length > 0) {
                val textValue = textState.value as String
                val last = textValue.length - 1
                val safeEnd = if (last < 0) 0 else last
                val trimmedText = textValue.take(safeEnd)
                owner.updateText(trimmedText)
            }
        } else {
            val textValue = (textState.value as String?) + " "
            owner.updateText(textValue)
        }
        return Unit
    }
}
