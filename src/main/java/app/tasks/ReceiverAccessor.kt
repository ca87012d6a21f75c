/*
 * Implements a bound property reference whose get and invoke read the bound receiver: type 1
 * yields the receiver's simple class name, and every other type casts it to e1 and returns its
 * value.
 */
package app.tasks

import V.e1

/** Bound property reference whose value is chosen by [type]. */
class ReceiverAccessor(
        flags: Int,
        @JvmField val type: Int,
        ownerClass: Class<*>,
        boundReceiver: Any?,
        name: String,
        signature: String
) : kotlin.jvm.internal.y_2(boundReceiver, ownerClass, name, signature, flags), m4.h {

    override fun computeReflected(): m4.b_2 = this

    override fun get(): Any? {
        return when (type) {
            0 -> (receiver as e1).value

            // The non-null assertion throws NullPointerException when the reference was bound with
            // a null receiver.
            1 -> receiver!!.javaClass.simpleName

            else -> (receiver as e1).value
        }
    }

    override fun invoke(): Any? = get()
}
