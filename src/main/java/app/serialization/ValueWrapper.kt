/*
 * Wraps false as r0.s_2(r0.s_2.g); any other value must be an Int, converted through r0.x_2.c.
 */
package app.serialization

import kotlin.Function1

object ValueWrapper : Function1<Any?,Any?>{
    override fun invoke(value: Any?): Any {
        if (value == false) {
            return r0.s_2(r0.s_2.g)
        }
        return r0.s_2(r0.x_2.c(value as Int))
    }
}
