/*
 * Mutable holder for the density, layout direction, canvas and packed size a draw scope reads,
 * with equality over all four fields.
 */
package drawing

import geometry.Size
import graphics.Canvas
import unit.Density
import unit.LayoutDirection

class DrawParams {
    var density: Density? = null
    var layoutDirection: LayoutDirection? = null
    var canvas: Canvas? = null
    var size: Long = 0L

    override fun toString(): String =
        "DrawParams(density=$density, layoutDirection=$layoutDirection, canvas=$canvas, size=${Size.toDisplayString(size)})"

    /**
     * Asserts that density, layout direction and canvas are non-null, so hashing throws while any
     * of them is unset; equals has no such requirement.
     */
    override fun hashCode(): Int {
        var result = density!!.hashCode()
        result = 31 * result + layoutDirection!!.hashCode()
        result = 31 * result + canvas!!.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawParams) return false
        if (density != other.density) return false
        if (layoutDirection != other.layoutDirection) return false
        if (canvas != other.canvas) return false
        if (!Size.areEqual(size, other.size)) return false

        return true
    }
}
