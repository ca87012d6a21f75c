/*
 * Draws a bit mask as a grid of cells on a canvas. Each set bit becomes a rectangle, rounded
 * rectangle or circle in the given color, and the grid is scaled to fit and centered. A background
 * fill can be drawn first. The class is itself a DrawScope function, so an instance can be passed
 * wherever a draw lambda is expected.
 */
package app.ui2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.matrix.Mask
import kotlin.math.min

private class MaskedCanvasDraw(
    private val transparentBackground: Boolean,
    private val backgroundColor: Color,
    private val mask: Mask,
    private val padding: Float,
    private val shape: MaskShape,
    private val color: Color
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        drawScope.run {
            // When transparentBackground is true, nothing is drawn beneath the cells.
            if (!transparentBackground) {
                drawRect(backgroundColor, size = size)
            }
            val width = size.width
            val height = size.height
            // Size of one mask cell, fitted into the canvas and centered
            val cellSize = min(
                width / mask.width.toFloat(),
                height / mask.height.toFloat()
            )
            // Leftover space on the looser axis is split evenly. For example, a 300x200 canvas
            // with a 10x10 mask gives 20px cells, offsetX 50 and offsetY 0.
            val offsetX = (width - mask.width * cellSize) / 2.0f
            val offsetY = (height - mask.height * cellSize) / 2.0f
            // padding is a fraction of a cell: 0.2 with 20px cells insets 2px on each side,
            // leaving a 16px shape.
            val inset = padding * cellSize / 2.0f
            val drawnSize = cellSize - 2 * inset
            val sizeExtent = Size(drawnSize, drawnSize)
            val cornerRadius = CornerRadius(drawnSize * 0.4f)
            for (row in 0 until mask.height) {
                for (col in 0 until mask.width) {
                    // Each row is packed into 32-bit words
                    val bitIndex = (mask.stride * row) + (col / 32)
                    // The cell's value is bit col mod 32 of the word, counted from the least
                    // significant bit. For example, col 35 reads bit 3 of the row's second word.
                    val bits = (mask.bits[bitIndex] ushr (col and 31)) and 1
                    if (bits != 0) {
                        val drawOffset = Offset(
                            offsetX + col * cellSize + inset,
                            offsetY + row * cellSize + inset
                        )
                        // Ordinal 0 draws a plain rectangle, and 1 draws a rounded one with a
                        // corner radius of 40% of the drawn size. Ordinal 2 draws a circle
                        // centered half the drawn size in from the offset.
                        when (shape.ordinal) {
                            0 -> drawRect(color, drawOffset, sizeExtent)
                            1 -> drawRoundRect(color, drawOffset, sizeExtent, cornerRadius)
                            2 -> drawCircle(
                                color = color,
                                radius = drawnSize * 0.5f,
                                center = Offset(
                                    drawOffset.x + drawnSize / 2.0f,
                                    drawOffset.y + drawnSize / 2.0f
                                )
                            )
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                }
            }
        }
    }
}
