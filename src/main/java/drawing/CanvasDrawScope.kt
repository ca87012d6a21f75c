/*
 * Draws paths, circles, arcs, rectangles, rounded rectangles and images onto the canvas held in
 * params, building a paint for each call first. Two paints are cached, one for fills and one for
 * strokes, and obtainPaint returns the one for the requested style, creating it on first use. A
 * cached paint keeps whatever an earlier draw set, so configurePaint and prepareDrawPaint
 * overwrite each property a draw relies on and clear a leftover shader when no brush is given.
 * Packed offset and size longs are unpacked into edge coordinates before reaching the canvas.
 */
package drawing

import android.graphics.Paint
import errors.UnknownProfileException
import graphics.Brush
import graphics.Color
import graphics.ColorFilter
import graphics.ImageBitmap
import graphics.PaintHolder
import graphics.PaintUtil
import graphics.Path
import scope.DrawContext
import unit.LayoutDirection

// Offsets and sizes are packed longs: x / width in the high 32 bits, y / height in the low 32 bits.
public class CanvasDrawScope : DrawScope {
    /**
     * Holds the density, layout direction, canvas and size that the getters and draw methods read
     * through non-null assertions.
     */
    val params: DrawParams
    override val drawContext: DrawContext
    /**
     * Created lazily by obtainPaint and then reused by every fill draw of this scope; strokePaint
     * plays the same role for strokes.
     */
    var fillPaint: PaintHolder? = null
    var strokePaint: PaintHolder? = null

    /**
     * Starts with the default density, left-to-right direction, the empty canvas and a zero size,
     * so the getters work straight after construction.
     */
    init {
        val density = DrawStyle.defaultDensity
        val direction = LayoutDirection.Ltr
        val canvas = EmptyCanvas
        val drawParams = DrawParams()
        drawParams.density = density
        drawParams.layoutDirection = direction
        drawParams.canvas = canvas
        drawParams.size = 0L
        params = drawParams
        drawContext = DrawContext(this)
    }

    override fun getDensity(): Float = params.density!!.getDensity()

    override fun getFontScale(): Float = params.density!!.getFontScale()

    override fun getLayoutDirection(): LayoutDirection = params.layoutDirection!!

    override fun drawPath(path: Path, brush: Brush, alpha: Float, style: DrawStyle, blendMode: Int) {
        params.canvas!!.drawPath(
            path,
            configurePaint(
                brush,
                style,
                alpha,
                null,
                blendMode,
                1
            )
        )
    }

    override fun drawPath(path: Path, color: Long, style: DrawStyle) {
        params.canvas!!.drawPath(
            path,
            prepareDrawPaint(color, style, 3)
        )
    }

    override fun drawCircle(color: Long, center: Long, radius: Float) {
        val style = Fill
        params.canvas!!.drawCircle(
            radius,
            center,
            prepareDrawPaint(color, style, 3)
        )
    }

    fun configurePaint(
        brush: Brush?,
        style: DrawStyle,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: Int,
        filterQuality: Int
    ): PaintHolder {
        // With a null brush, a shader left by an earlier draw is cleared and the color reset to
        // black before alpha is applied. The alpha check divides the 0 to 255 paint alpha by 255,
        // so a paint already at 255 is left alone when alpha is 1.0.
        val target = obtainPaint(style)
        if (brush != null) {
            brush.applyTo(alpha, getSize(), target)
        } else {
            if (target.shader != null) {
                target.shader = null
                (target.internalPaint as Paint).shader = null
            }
            val current = PaintUtil.toColor((target.internalPaint as Paint).color)
            val black = Color.Black
            if (!Color.areEqual(current, black)) {
                target.setColor(black)
            }
            if ((target.internalPaint as Paint).alpha / 255.0f != alpha) {
                target.setAlpha(alpha)
            }
        }
        if (target.colorFilter != colorFilter) {
            target.setColorFilter(colorFilter)
        }
        if (target.blendMode != blendMode) {
            target.setBlendMode(blendMode)
        }
        // Filter quality 0 turns bitmap filtering off, any other value turns it on.
        if ((if ((target.internalPaint as Paint).isFilterBitmap) 1 else 0) != filterQuality) {
            (target.internalPaint as Paint).isFilterBitmap = filterQuality != 0
        }
        return target
    }

    fun prepareDrawPaint(
        color: Long,
        style: DrawStyle,
        blendMode: Int
    ): PaintHolder {
        // Used by the color overloads: any shader and color filter left by configurePaint are
        // cleared so the color alone decides what is painted, and bitmap filtering is forced on.
        val paint = obtainPaint(style)
        if (!Color.areEqual(PaintUtil.toColor((paint.internalPaint as Paint).color), color)) {
            paint.setColor(color)
        }
        if (paint.shader != null) {
            paint.shader = null
            (paint.internalPaint as Paint).shader = null
        }
        if (paint.colorFilter != null) {
            paint.setColorFilter(null)
        }
        if (paint.blendMode != blendMode) {
            paint.setBlendMode(blendMode)
        }
        if (!(paint.internalPaint as Paint).isFilterBitmap) {
            (paint.internalPaint as Paint).isFilterBitmap = true
        }
        return paint
    }

    fun drawImage(image: ImageBitmap, colorFilter: ColorFilter?) {
        val style = Fill
        // Draws at full alpha with filtering on; only the color filter varies.
        params.canvas!!.drawImage(
            image,
            configurePaint(
                null,
                style,
                1.0f,
                colorFilter,
                3,
                1
            )
        )
    }

    /**
     * Style code 0 is set on the fill paint and 1 on the stroke paint, once, at creation. For a
     * Stroke, width, cap, miter and join are copied from the style on every call because the
     * single stroke paint serves strokes of differing shapes. Any style that is neither Fill nor a
     * Stroke raises UnknownProfileException.
     */
    fun obtainPaint(style: DrawStyle): PaintHolder {
        return when (style) {
            Fill -> {
                fillPaint ?: PaintUtil.createPaint().also {
                    it.setStyle(0)
                    fillPaint = it
                }
            }
            is Stroke -> {
                (strokePaint ?: PaintUtil.createPaint().also {
                    it.setStyle(1)
                    strokePaint = it
                }).apply {
                    val paint = internalPaint as Paint
                    if (paint.strokeWidth != style.width) {
                        paint.strokeWidth = style.width
                    }
                    val cap = getStrokeCap()
                    if (cap != style.cap) {
                        setStrokeCap(style.cap)
                    }
                    if (paint.strokeMiter != style.miter) {
                        paint.strokeMiter = style.miter
                    }
                    val join = getStrokeJoin()
                    if (join != style.join) {
                        setStrokeJoin(style.join)
                    }
                }
            }
            else -> throw UnknownProfileException()
        }
    }

    override fun drawArc(
        color: Long,
        startAngle: Float,
        sweepAngle: Float,
        topLeft: Long,
        size: Long,
        style: DrawStyle
    ) {
        // Left and top are the high and low floats of topLeft; right and bottom add the width and
        // height, so topLeft (10, 20) with size (30, 40) gives the box 10, 20, 40, 60.
        params.canvas!!.drawArc(
            Float.fromBits((topLeft shr 32).toInt()),
            Float.fromBits(topLeft.toInt()),
            Float.fromBits((size shr 32).toInt()) +
                    Float.fromBits((topLeft shr 32).toInt()),
            Float.fromBits(size.toInt()) +
                    Float.fromBits(topLeft.toInt()),
            startAngle,
            sweepAngle,
            prepareDrawPaint(color, style, 3)
        )
    }

    override fun drawRect(
        color: Long,
        topLeft: Long,
        size: Long,
        style: DrawStyle,
        blendMode: Int,
    ) {
        // Same unpacking as drawArc, but the caller's blend mode is passed through instead of the
        // fixed 3 the other color overloads use.
        params.canvas!!.drawRect(
            Float.fromBits((topLeft shr 32).toInt()),
            Float.fromBits(topLeft.toInt()),
            Float.fromBits((topLeft shr 32).toInt()) +
                    Float.fromBits((size shr 32).toInt()),
            Float.fromBits(size.toInt()) +
                    Float.fromBits(topLeft.toInt()),
            prepareDrawPaint(color, style, blendMode)
        )
    }

    override fun drawImageRect(
        image: ImageBitmap,
        srcOffset: Long,
        srcSize: Long,
        dstSize: Long,
        alpha: Float,
        colorFilter: ColorFilter?,
        filterQuality: Int,
    ) {
        val style = Fill
        // Offsets and sizes stay packed and go to the canvas as they are; the paint has no brush,
        // so alpha, color filter and filter quality are the only paint inputs the caller controls.
        params.canvas!!.drawImageRect(
            image,
            srcOffset,
            srcSize,
            dstSize,
            configurePaint(
                null,
                style,
                alpha,
                colorFilter,
                3,
                filterQuality
            ),
        )
    }

    override fun drawRoundRect(
        color: Long,
        topLeft: Long,
        size: Long,
        cornerRadius: Long,
        style: DrawStyle,
    ) {
        // The corner radius is packed the same way: its high float is the x radius and its low
        // float the y radius.
        params.canvas!!.drawRoundRect(
            Float.fromBits((topLeft shr 32).toInt()),
            Float.fromBits(topLeft.toInt()),
            Float.fromBits((size shr 32).toInt()) +
                    Float.fromBits((topLeft shr 32).toInt()),
            Float.fromBits(size.toInt()) +
                    Float.fromBits(topLeft.toInt()),
            Float.fromBits((cornerRadius shr 32).toInt()),
            Float.fromBits(cornerRadius.toInt()),
            prepareDrawPaint(color, style, 3)
        )
    }
}
