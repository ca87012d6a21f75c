// Stand-in for androidx.tv:tv-material (not served by Maven Central). It holds only the members
// the app calls, with the tv-material3 names and parameters, and hands the work on to
// androidx.compose.material3 and androidx.compose.foundation.
package androidx.tv.material3

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Typography
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** The theme values the app reads, taken from the material3 theme in scope. */
object MaterialTheme {
    val colorScheme: ColorScheme
        @Composable @ReadOnlyComposable get() = androidx.compose.material3.MaterialTheme.colorScheme

    val typography: Typography
        @Composable @ReadOnlyComposable get() = androidx.compose.material3.MaterialTheme.typography
}

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
) {
    androidx.compose.material3.Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        style = style,
    )
}

/** Container and content colour of a non-interactive [Surface]. */
class SurfaceColors(val containerColor: Color, val contentColor: Color)

object SurfaceDefaults {
    @Composable
    @ReadOnlyComposable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color = contentColorFor(containerColor),
    ): SurfaceColors = SurfaceColors(containerColor, contentColor)
}

/** Non-interactive surface: fills with the container colour and sets the content colour. */
@Composable
fun Surface(
    modifier: Modifier = Modifier,
    colors: SurfaceColors = SurfaceDefaults.colors(),
    content: @Composable BoxScope.() -> Unit,
) {
    androidx.compose.material3.Surface(
        modifier = modifier,
        shape = RectangleShape,
        color = colors.containerColor,
        contentColor = colors.contentColor,
    ) {
        Box(propagateMinConstraints = true) { content() }
    }
}

/** A border stroke drawn in its own shape around a component. */
class Border(val border: BorderStroke, val shape: Shape) {
    companion object {
        /** No border at all. */
        val None = Border(BorderStroke(0.dp, Color.Transparent), RectangleShape)
    }
}

class CardShape(val shape: Shape)

class CardScale(val scale: Float, val focusedScale: Float, val pressedScale: Float)

class CardBorder(val border: Border, val focusedBorder: Border, val pressedBorder: Border)

object CardDefaults {
    fun shape(shape: Shape): CardShape = CardShape(shape)

    // A focused card grows by a tenth; pressing it brings it back to its resting size.
    fun scale(
        scale: Float = 1f,
        focusedScale: Float = 1.1f,
        pressedScale: Float = scale,
    ): CardScale = CardScale(scale, focusedScale, pressedScale)

    fun border(
        border: Border = Border.None,
        focusedBorder: Border,
        pressedBorder: Border = focusedBorder,
    ): CardBorder = CardBorder(border, focusedBorder, pressedBorder)
}

/**
 * Clickable card for D-pad focus: its scale and border follow the focus and press state of its
 * own interaction source, and it shows no ripple.
 */
@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: CardShape,
    scale: CardScale = CardDefaults.scale(),
    border: CardBorder,
    content: @Composable ColumnScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val pressed by interactionSource.collectIsPressedAsState()
    val currentBorder = when {
        pressed -> border.pressedBorder
        focused -> border.focusedBorder
        else -> border.border
    }
    val currentScale by animateFloatAsState(
        when {
            pressed -> scale.pressedScale
            focused -> scale.focusedScale
            else -> scale.scale
        }
    )
    androidx.compose.material3.Surface(
        modifier = modifier
            .graphicsLayer {
                scaleX = currentScale
                scaleY = currentScale
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .then(
                if (currentBorder === Border.None) Modifier
                else Modifier.border(currentBorder.border, currentBorder.shape)
            ),
        shape = shape.shape,
        color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor = contentColorFor(MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(content = content)
    }
}
