/*
 * Draws the fixed word "JANKY" on one line. It picks a font size, starting from fontSize, at which
 * the measured width fits within a fraction of the enclosing box's maximum width. Invoked with a
 * BoxWithConstraintsScope, it remembers the fitted size until the target width or the font family
 * changes.
 */
package app.ui2

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

private class JankyConstraintsContent(
    private val widthFraction: Float,
    private val fontFamily: FontFamily?,
    private val color: Color,
    private val textAlign: TextAlign,
    private val fontSize: TextUnit,
    private val minFontSize: TextUnit
) {

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val density = LocalDensity.current
        val layoutDirection = LocalLayoutDirection.current
        val fontFamilyResolver = LocalFontFamilyResolver.current
        // The measurer is rebuilt only when the resolver, density or layout direction changes. The
        // 8 is its cache size.
        val textMeasurer = remember(fontFamilyResolver, density, layoutDirection, 8) {
            TextMeasurer(fontFamilyResolver, density, layoutDirection, 8)
        }
        // For example, a maxWidth of 1000px with widthFraction 0.8 gives a target of 800px.
        val maxWidthPx = (scope.constraints.maxWidth * widthFraction).toInt()
        // Shrinks the font by 8% per step, at most 24 times, until the text fits or the minimum size is reached
        val fittedFontSize = remember("JANKY", maxWidthPx, fontFamily, null) {
            var size = fontSize
            var attempt = 0
            while (attempt < 24) {
                // Measuring with an unbounded width yields the natural single-line width rather
                // than a wrapped one.
                val layout = textMeasurer.measure(
                    "JANKY",
                    TextStyle(fontSize = size, fontFamily = fontFamily),
                    constraints = Constraints(maxWidth = Int.MAX_VALUE)
                )
                if (layout.size.width <= maxWidthPx) break
                size = (size.value * 0.92f).sp
                // For example, 20sp shrinks to 18.4sp. A size at or below minFontSize returns
                // minFontSize right away, without measuring it.
                if (size <= minFontSize) return@remember minFontSize
                attempt++
            }
            // After 24 shrinks, the last size is used even if the text is still wider than the
            // target.
            size
        }
        Text(
            text = "JANKY",
            modifier = Modifier.fillMaxWidth(),
            color = color,
            fontSize = fittedFontSize,
            fontFamily = fontFamily,
            textAlign = textAlign,
            maxLines = 1
        )
    }
}
