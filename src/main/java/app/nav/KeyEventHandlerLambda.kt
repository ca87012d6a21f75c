/*
 * Handles key input and answers true only when C0.c_2.c gives 2 for the event and its key matches
 * the one kind selects. Because && short-circuits, onKey is never called otherwise; kinds 0 and 1
 * call it on a match and return true.
 */
package app.nav

class KeyEventHandlerLambda(
    val onKey: () -> Any?,
    val kind: Int
) : (C0.b_2) -> Any {
    override fun invoke(input: C0.b_2): Any {
        val event = input.a
        return when (kind) {
            0 -> {
                C0.c_2.c(event) == 2 &&
                    C0.a_2.a(C0.c_2.a(event.keyCode), C0.a_2.f).also { matched ->
                        if (matched) onKey.invoke()
                    }
            }
            1 -> {
                C0.c_2.c(event) == 2 &&
                    C0.a_2.a(C0.c_2.a(event.keyCode), C0.a_2.h).also { matched ->
                        if (matched) onKey.invoke()
                    }
            }
            else -> {
                // Here onKey's own Boolean is the result, so onKey must return a Boolean for this
                // kind.
                C0.c_2.c(event) == 2 && C0.a_2.a(C0.c_2.a(event.keyCode), C0.a_2.g) &&
                    (onKey.invoke() as Boolean)
            }
        }
    }
}
