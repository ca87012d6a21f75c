/*
 * Implements one function object that switches on an integer kind to run one of many unrelated
 * one-argument actions against a captured target, so each call site can pass
 * DispatchingLambda(kind, target) instead of defining its own lambda class. Both kind and target
 * are fixed at construction, and each branch casts the target and the argument to the types it
 * expects, so a mismatched pair throws ClassCastException when invoked. Some branches change state
 * held by the target, such as form state, drag offsets, scroll state or a cached border drawing.
 * Others forward to a static helper or compute a value from the argument. Any kind outside 0 to 22
 * falls into the profile-form merge branch.
 */
package app.compose.support

import A.r_2
import F.d0_2
import K0.D0_2
import V0.o_2
import android.graphics.Path
import android.graphics.RectF
import grid.GridController
import grid.GridViewHolder
import grid.GridViewReference
import i0.v_2
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.B0_2
import kotlinx.serialization.internal.U0_2
import kotlinx.serialization.internal.t0_2
import kotlinx.serialization.json.j_2
import media.MediaItem
import p.C0_2
import profile.M3uProfileType
import profile.ProfileEditorViewModel
import profile.ProfileFormState
import profile.ProfileSetupPayload
import profile.XtreamProfileType
import r.A0_2
import r.A_2
import r.y_2
import r0.E_2
import r0.l_2
import r0.x_2
import r0.z_2
import t.S0_2

/**
 * One-argument function whose behaviour is selected by [kind]; most cases work on the captured [target].
 */
class DispatchingLambda(val kind: Int, val target: Any?) : (Any?) -> Any? {

    /**
     * Branches that exist only for their side effect end in an explicit Unit. The others return
     * whatever their last expression yields, so a caller must know which kind it built to
     * interpret the result.
     */
    override fun invoke(arg: Any?): Any? =
        when (kind) {
            // Overwrites the holder's value with the argument, dropping the previous value.
            0 -> {
                (target as a2.g_2).a.value = arg as Z1.k_2
                Unit
            }
            1 -> {
                val observer = target as v_2
                // The whole update runs under the lock on observer.g, so creating the record
                // lazily and the final b call see one consistent scope map. Both i and its b are
                // asserted non-null, so using this kind while either is unset throws
                // NullPointerException.
                synchronized(observer.g) {
                    val scopeMap = observer.i!!
                    val scope = scopeMap.b!!
                    val token = scopeMap.d
                    var recorded = scopeMap.c
                    // The record is created on first use and registered under the current scope
                    // through f.m. Later arguments for the same scope map reuse that instance
                    // instead of creating one per call.
                    if (recorded == null) {
                        recorded = m.D_2()
                        scopeMap.c = recorded
                        scopeMap.f.m(scope, recorded)
                    }
                    scopeMap.b(arg, token, scope, recorded)
                }
                Unit
            }
            // Kinds 2 through 8 only forward the argument to a static helper on the captured
            // object's type and return that helper's result unchanged.
            2 -> kotlinx.serialization.d_2.b(
                target as kotlinx.serialization.d_2,
                arg as kotlinx.serialization.descriptors.a_2,
            )
            3 -> kotlinx.serialization.descriptors.g_2.b(target as kotlinx.serialization.descriptors.g_2, arg as Int)
            4 -> t0_2.a(target as t0_2, arg as kotlinx.serialization.descriptors.a_2)
            5 -> B0_2.a(target as B0_2, arg as Int)
            6 -> U0_2.a(target as U0_2, arg as kotlinx.serialization.descriptors.a_2)
            7 -> kotlinx.serialization.json.internal.d_2.a(target as kotlinx.serialization.json.internal.d_2, arg as j_2)
            8 -> kotlinx.serialization.modules.h.a(target as KSerializer<*>, arg as List<*>)
            // The argument is ignored; the result is whatever the captured ValueFactory
            // produces.
            9 -> (target as ValueFactory).invoke()
            // Reads the animation's current value, converts its f field through the shared
            // converter p.d_2.j.b, and passes both to the captured two-argument function. That
            // function's result is discarded.
            10 -> {
                val animation = arg as p.k_2
                val value = animation.e.value
                val converted = p.d_2.j.b.invoke(animation.f)
                (target as (Any?, Any?) -> Any?).invoke(value, converted)
                Unit
            }
            // Builds the cached border drawing for the node's current outline.
            11 -> {
                val cacheScope = arg as o0.c_2
                val node = target as A_2
                val width = node.u
                // The cache is built only when cacheScope.b() times u is not negative and the
                // value q0.e_2.c derives from the size is positive. Otherwise the final else
                // passes C0_2(17) to cacheScope.a.
                if (cacheScope.b() * width >= 0.0f && q0.e_2.c(cacheScope.d.c()) > 0.0f) {
                    // When h1.f_2.b matches u against 0, the stroke width is forced to 1.
                    // Otherwise the product is rounded up, so b() of 2 with u of 1.25 gives
                    // ceil(2.5) = 3.
                    val strokeWidthPx = if (h1.f_2.b(node.u, 0.0f)) {
                        1.0f
                    } else {
                        ceil(cacheScope.b() * node.u)
                    }
                    val minDimension = q0.e_2.c(cacheScope.d.c())
                    // Caps the stroke at half of minDimension, rounded up. With minDimension 5 and
                    // strokeWidthPx 8, the stroke becomes ceil(2.5) = 3.
                    val strokeWidth = min(strokeWidthPx, ceil(minDimension / 2f))
                    val halfStroke = strokeWidth / 2f
                    // Packs halfStroke into both 32-bit halves of a Long as raw float bits, x high
                    // and y low. This matches how the size from cacheScope.d.c() is unpacked just
                    // below, so a stroke of 3 gives 1.5 in both halves.
                    val topLeft = (java.lang.Float.floatToRawIntBits(halfStroke).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(halfStroke).toLong() and 0xffffffffL)
                    // Shrinks width and height by one full stroke, half on each side. A 100 by 40
                    // size with stroke 3 gives 97 by 37, which borderSize then packs the same way
                    // as topLeft.
                    val insetWidth = java.lang.Float.intBitsToFloat((cacheScope.d.c() shr 32).toInt()) - strokeWidth
                    val insetHeight =
                        java.lang.Float.intBitsToFloat((cacheScope.d.c() and 0xffffffffL).toInt()) - strokeWidth
                    val borderSize = (java.lang.Float.floatToRawIntBits(insetWidth).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(insetHeight).toLong() and 0xffffffffL)
                    val doubleStroke = strokeWidth * 2f
                    // fillArea is true when two strokes exceed minDimension. For example, a stroke
                    // of 3 against minDimension 5 gives 6 > 5. Each outline branch below then
                    // covers the whole outline instead of building an inset border.
                    val fillArea = doubleStroke > q0.e_2.c(cacheScope.d.c())
                    // Asks the node's w for an outline at the current size and layout direction.
                    // The outline's runtime class selects one of three drawing strategies, and any
                    // other class throws Q0.e_2.
                    val outline = node.w.a(cacheScope.d.c(), cacheScope.d.layoutDirection, cacheScope)
                    // For a path outline that does not fill the area, the border is rendered into
                    // an offscreen bitmap held in node.t. cacheScope.a then receives an o_2 built
                    // from the bounds, the bitmap holder, the packed bitmap size and the color
                    // filter.
                    if (outline is r0.D_2) {
                        val brush = node.v
                        if (fillArea) {
                            cacheScope.a(r_2(outline, brush, 29))
                        } else {
                            // A brush selects bitmap config 1 and a color filter built from
                            // brush.a. No brush selects config 0 and no filter. This config is
                            // compared with the cached bitmap's config further down.
                            val bitmapConfig: Int
                            val colorFilter: l_2?
                            if (brush != null) {
                                colorFilter = l_2(r0.s_2.b(1.0f, brush.a), 5)
                                bitmapConfig = 1
                            } else {
                                bitmapConfig = 0
                                colorFilter = null
                            }
                            val outlinePath = outline.f
                            val bounds = outlinePath.c()
                            // node.t is created lazily and keeps the bitmap (a), canvas (b), draw
                            // scope (c) and border path (d) between rebuilds, so each field is
                            // allocated only when it is missing.
                            if (node.t == null) {
                                node.t = r.x_2()
                            }
                            val pathCache = node.t!!
                            var borderPath = pathCache.d
                            if (borderPath == null) {
                                borderPath = r0.k_2.a()
                                pathCache.d = borderPath
                            }
                            borderPath.e()
                            val left = bounds.a_4
                            val top = bounds.b
                            val right = bounds.c
                            val bottom = bounds.d
                            // If r0.k_2.b returns, execution continues, and the NaN bounds still
                            // reach RectF.set.
                            if (left.isNaN() || top.isNaN() || right.isNaN() || bottom.isNaN()) {
                                r0.k_2.b("Invalid rectangle, make sure no value is NaN")
                            }
                            if (borderPath.b == null) {
                                borderPath.b = RectF()
                            }
                            borderPath.b!!.set(left, top, right, bottom)
                            // Adds the bounds rectangle to the reused Android Path in
                            // counter-clockwise direction, then combines it with the outline path
                            // through d using operation code 0.
                            borderPath.a.addRect(borderPath.b!!, Path.Direction.CCW)
                            borderPath.d(borderPath, outlinePath, 0)
                            val bitmapRef = kotlin.jvm.internal.D_2()
                            // The bitmap dimensions are the bounds rounded up, packed width-high
                            // and height-low. Bounds spanning 10.2 by 4.5 give an 11 by 5 bitmap.
                            val bitmapWidth = ceil(bounds.c - bounds.a_4).toInt()
                            val bitmapSize = (ceil(bounds.d - bounds.b).toInt().toLong() and 0xffffffffL) or
                                (bitmapWidth.toLong() shl 32)
                            var bitmap = pathCache.a
                            var canvas = pathCache.b
                            val currentConfig = if (bitmap != null) z_2(bitmap.a()) else null
                            // A cached bitmap whose config value is 0 matches any requested
                            // config. Any other cached config must equal bitmapConfig, and a
                            // missing bitmap yields false.
                            val configMatches = if (currentConfig == null || currentConfig.a != 0) {
                                val config = if (bitmap != null) z_2(bitmap.a()) else null
                                config != null && bitmapConfig == config.a
                            } else {
                                true
                            }
                            // Reallocate the bitmap when it is missing, too small or of another config.
                            if (bitmap == null || canvas == null ||
                                java.lang.Float.intBitsToFloat((cacheScope.d.c() shr 32).toInt()) > bitmap.a.width ||
                                java.lang.Float.intBitsToFloat((cacheScope.d.c() and 0xffffffffL).toInt()) >
                                bitmap.a.height ||
                                !configMatches
                            ) {
                                // x_2.g creates the bitmap from the packed size and config, and
                                // x_2.a creates its canvas. Both are stored in node.t so the next
                                // rebuild can reuse them.
                                bitmap = x_2.g((bitmapSize shr 32).toInt(), (bitmapSize and 0xffffffffL).toInt(), bitmapConfig)
                                pathCache.a = bitmap
                                canvas = x_2.a(bitmap)
                                pathCache.b = canvas
                            }
                            var drawScope = pathCache.c
                            if (drawScope == null) {
                                drawScope = t0.b_2()
                                pathCache.c = drawScope
                            }
                            val drawSize = a.a_2.A(bitmapSize)
                            val layoutDirection = cacheScope.d.layoutDirection
                            val drawParams = drawScope.d
                            val previousDensity = drawParams.a
                            val previousLayoutDirection = drawParams.b
                            val previousCanvas = drawParams.c
                            val previousSize = drawParams.d
                            // Temporarily points the shared draw scope at this cache scope, layout
                            // direction, canvas and size. The four previous values are restored
                            // after drawing, so other users of the draw scope get their own state
                            // back.
                            drawParams.a = cacheScope
                            drawParams.b = layoutDirection
                            drawParams.c = canvas
                            drawParams.d = drawSize
                            // canvas.k() here pairs with canvas.j() after the drawing, and every
                            // draw call between them targets this canvas.
                            canvas.k()
                            t0.d_2.R(drawScope, r0.s_2.b, 0L, drawSize, 58)
                            val translateX = -bounds.a_4
                            val translateY = -bounds.b
                            val drawContext = drawScope.e
                            (drawContext.a as b3.i_2).v(translateX, translateY)
                            try {
                                // The outline is drawn with a stroke twice the border width, so a
                                // border of 3 uses a stroke of 6.
                                val stroke = t0.g_2(0, 0, doubleStroke, 0.0f, 30)
                                t0.d_2.G(drawScope, outline.f, brush, 0.0f, stroke, 52)
                                // Each scale factor is (size + 1) / size, so a draw width of 100
                                // gives 1.01 and the border path is drawn one unit larger in each
                                // direction.
                                val scaleX = (java.lang.Float.intBitsToFloat((drawScope.c() shr 32).toInt()) + 1f) /
                                    java.lang.Float.intBitsToFloat((drawScope.c() shr 32).toInt())
                                val scaleY =
                                    (java.lang.Float.intBitsToFloat((drawScope.c() and 0xffffffffL).toInt()) + 1f) /
                                        java.lang.Float.intBitsToFloat((drawScope.c() and 0xffffffffL).toInt())
                                val pivot = drawScope.V()
                                val savedSize = drawContext.c()
                                // The scaled drawing is bracketed by k() and j() on the draw
                                // context's canvas, and the saved size is put back with
                                // j(savedSize) in finally, whether or not drawing throws.
                                drawContext.a().k()
                                try {
                                    (drawContext.a as b3.i_2).s(scaleX, scaleY, pivot)
                                    t0.d_2.G(drawScope, borderPath, brush, 0.0f, null, 28)
                                } finally {
                                    drawContext.a().j()
                                    drawContext.j(savedSize)
                                }
                            } finally {
                                (drawContext.a as b3.i_2).v(-translateX, -translateY)
                            }
                            canvas.j()
                            // Restores the four draw-scope values saved before drawing, after the
                            // canvas's j() call.
                            drawParams.a = previousDensity
                            drawParams.b = previousLayoutDirection
                            drawParams.c = previousCanvas
                            drawParams.d = previousSize
                            // Android's Bitmap.prepareToDraw is called only once all rendering
                            // into the bitmap has finished.
                            bitmap.a.prepareToDraw()
                            bitmapRef.d = bitmap
                            cacheScope.a(o_2(bounds, bitmapRef, bitmapSize, colorFilter))
                        }
                    } else if (outline is r0.F_2) {
                        val brush = node.v
                        val roundRect = outline.f
                        // When u2.a_2.K accepts the round rect, r.z_2 handles it with the top-left
                        // radius e, the inset origin and size, and a stroke of strokeWidth.
                        // Otherwise the border is built as a path in the reused node.t path.
                        if (u2.a_2.K(roundRect)) {
                            val stroke = t0.g_2(0, 0, strokeWidth, 0.0f, 30)
                            cacheScope.a(
                                r.z_2(fillArea, brush, roundRect.e, halfStroke, strokeWidth, topLeft, borderSize, stroke),
                            )
                        } else {
                            if (node.t == null) {
                                node.t = r.x_2()
                            }
                            val pathCache = node.t!!
                            var borderPath = pathCache.d
                            if (borderPath == null) {
                                borderPath = r0.k_2.a()
                                pathCache.d = borderPath
                            }
                            borderPath.e()
                            r0.i_2.b(borderPath, roundRect)
                            // Without fillArea, an inner round rect is inset by strokeWidth from
                            // the left and top, and roundRect.b() and a() minus strokeWidth are
                            // its right and bottom edges. It is combined with the outer path
                            // through d using operation code 0.
                            if (!fillArea) {
                                val innerPath = r0.k_2.a()
                                val innerRight = roundRect.b() - strokeWidth
                                val innerBottom = roundRect.a() - strokeWidth
                                // Each inner radius comes from r.v_2.m applied to the stroke width
                                // and one outer radius. The outer fields e, f, g and h fill the
                                // last four arguments of q0.d_2 in that order.
                                val topLeftRadius = r.v_2.m(strokeWidth, roundRect.e)
                                val topRightRadius = r.v_2.m(strokeWidth, roundRect.f)
                                val bottomLeftRadius = r.v_2.m(strokeWidth, roundRect.h)
                                val bottomRightRadius = r.v_2.m(strokeWidth, roundRect.g)
                                r0.i_2.b(
                                    innerPath,
                                    q0.d_2(
                                        strokeWidth,
                                        strokeWidth,
                                        innerRight,
                                        innerBottom,
                                        topLeftRadius,
                                        topRightRadius,
                                        bottomRightRadius,
                                        bottomLeftRadius,
                                    ),
                                )
                                borderPath.d(borderPath, innerPath, 0)
                            }
                            cacheScope.a(r_2(borderPath, brush, 28))
                        }
                    } else {
                        if (outline !is E_2) {
                            throw Q0.e_2()
                        }
                        val brush = node.v
                        // With fillArea, the rectangle starts at 0 with the full size and style
                        // t0.f_2.b. Otherwise it uses the inset topLeft and borderSize with a
                        // stroke of strokeWidth.
                        val rectTopLeft = if (fillArea) 0L else topLeft
                        val rectSize = if (fillArea) cacheScope.d.c() else borderSize
                        val style: t0.c_2 = if (fillArea) t0.f_2.b else t0.g_2(0, 0, strokeWidth, 0.0f, 30)
                        cacheScope.a(y_2(brush, rectTopLeft, rectSize, style))
                    }
                } else {
                    cacheScope.a(C0_2(17))
                }
            }
            // Latches a found flag: once foundRef.d is true it stays true, and otherwise it takes
            // the node's r. The negation is returned, so a caller that stops on false halts at the
            // first node whose r is set.
            12 -> {
                val node = arg as D0_2
                val foundRef = target as kotlin.jvm.internal.z_2
                val found = foundRef.d || (node as t.t0_2).r
                foundRef.d = found
                !found
            }
            // Adds the delta and the carried fraction f to the current position, bounds the result
            // with i4.a_2.C between 0 and e.h(), and moves the position only by the rounded whole
            // part. For example, position 10, f 0.3, value 2.4 and limit 100 give 12.7, so the
            // position becomes 13 and f becomes -0.3.
            13 -> {
                val value = arg as Float
                val draggableState = target as A0_2
                val newOffset = draggableState.a.h() + value + draggableState.f
                val toPosition = i4.a_2.C(newOffset, 0.0f, draggableState.e.h().toFloat())
                val unclamped = newOffset == toPosition
                val position = draggableState.a
                val targetPosition = toPosition - position.h()
                val rounded = Math.round(targetPosition)
                val oldPosition = position.h()
                position.i(oldPosition + rounded)

                draggableState.f = targetPosition - rounded

                // Within range, the full delta is reported back. When bounded, the distance to the
                // limit including the carried fraction is returned instead. For example, position
                // 95, f 0, value 10 and limit 100 give newOffset 105, which becomes 100, so 5 is
                // returned.
                if (unclamped) value else targetPosition
            }
            14 -> {
                (target as d0_2).invoke()
                Unit
            }
            15 -> {
                val offset = arg as q0.b_2
                val state = target as S0_2
                q0.b_2(state.c(state.k, offset.a_4, state.j))
            }
            16 -> {
                // Membership is tested with a (kind, id) Pair, so the set must hold Pair entries
                // in that order. An item that matches by id but not by kind is not found.
                val item = arg as MediaItem
                (target as Set<*>).contains(Pair(item.kind, item.id))
            }
            17 -> {
                (target as GridController).refresh()
                Unit
            }
            // Kinds 18 and 19 only drop the grid view reference held by two different holder
            // types.
            18 -> {
                (target as GridViewHolder).gridView = null
                Unit
            }
            19 -> {
                (target as GridViewReference).gridView = null
                Unit
            }
            // Returns the captured target unchanged and ignores the argument.
            20 -> target
            21 -> {
                val itemProvider = target as z.i_2
                itemProvider.i(arg as Int, itemProvider.d)
            }
            // Applies a drag delta and returns the amount that was consumed.
            22 -> {
                // The delta is negated on entry and the consumed amount on exit, so the layout
                // works in the opposite sign to the caller. A rejected delta returns negative
                // zero.
                var delta = -(arg as Float)
                val layoutState = target as z.o_2
                var consumed = 0.0f
                // A negative layout delta proceeds only when d() allows it, a positive one only
                // when b() allows it, and a zero delta always proceeds.
                if ((!(delta < 0.0f) || layoutState.d()) && (!(delta > 0.0f) || layoutState.b())) {
                    // The pending amount h is expected to be within half a unit on entry. If it is
                    // not, w.b_2.c is called with a message, and execution continues if that
                    // returns.
                    if (!(Math.abs(layoutState.h) <= 0.5f)) {
                        w.b_2.c("entered drag with non-zero pending scroll")
                    }
                    layoutState.d = true
                    layoutState.h += delta
                    // Pending totals are applied only beyond half a unit, after rounding. Smaller
                    // amounts stay in h and build up across calls, so h of 0.2 plus a delta of 0.4
                    // gives 0.6, which rounds to 1.
                    if (Math.abs(layoutState.h) > 0.5f) {
                        val pending = layoutState.h
                        val pixels = Math.round(pending)
                        // The current measure result is shifted by the rounded amount. The shift
                        // is accepted only when it is non-null and, if layoutState.c is set, c
                        // also shifts, in which case c is replaced by its shifted copy.
                        val next = (layoutState.f.value as z.k_2).c(pixels, !layoutState.b)
                        var scrolled: z.k_2? = null
                        if (next != null) {
                            val current = layoutState.c
                            if (current != null) {
                                val shifted = current.c(pixels, true)
                                if (shifted != null) {
                                    layoutState.c = shifted
                                    scrolled = next
                                }
                            } else {
                                scrolled = next
                            }
                        }
                        // On success the shifted result is applied through f and v is written.
                        // Otherwise k?.k() runs and g() supplies the result. Either way, h
                        // receives pending minus whatever is still left in layoutState.h.
                        if (scrolled != null) {
                            layoutState.f(scrolled, layoutState.b, true)
                            layoutState.v.value = Unit
                            layoutState.h(pending - layoutState.h, scrolled)
                        } else {
                            layoutState.k?.k()
                            layoutState.h(pending - layoutState.h, layoutState.g())
                        }
                    }
                    // Any remainder still beyond half a unit counts as not consumed: it is taken
                    // off delta and h is reset to 0. A delta of 10 with 3 left over therefore
                    // consumes 7.
                    if (!(Math.abs(layoutState.h) <= 0.5f)) {
                        delta -= layoutState.h
                        layoutState.h = 0.0f
                    }
                    consumed = delta
                }
                -consumed
            }
            // Merges the payload into the form state; blank payload values keep the current ones.
            else -> {
                val payload = arg as ProfileSetupPayload
                val viewModel = target as ProfileEditorViewModel
                val stateFlow = viewModel.formState
                // Repeats while stateFlow.k(current, merged) returns false, each time re-reading
                // value and rebuilding the merged state from that fresh read.
                do {
                    val current = stateFlow.value
                    val state = current as ProfileFormState
                    // Only "m3u", compared case-insensitively, selects M3uProfileType. Every other
                    // value, including unknown ones, selects XtreamProfileType.
                    val type = if (payload.type.equals("m3u", ignoreCase = true)) M3uProfileType else XtreamProfileType
                    var name = payload.name
                    if (o4.k_2.C0(name)) {
                        name = state.name
                    }
                    var playlistUrl = payload.playlistUrl
                    if (o4.k_2.C0(playlistUrl)) {
                        playlistUrl = state.playlistUrl
                    }
                    var epgUrl = payload.epgUrl
                    if (o4.k_2.C0(epgUrl)) {
                        epgUrl = state.epgUrl
                    }
                    var serverUrl = payload.serverUrl
                    if (o4.k_2.C0(serverUrl)) {
                        serverUrl = state.serverUrl
                    }
                    var username = payload.username
                    if (o4.k_2.C0(username)) {
                        username = state.username
                    }
                    var password = payload.password
                    if (o4.k_2.C0(password)) {
                        password = state.password
                    }
                } while (
                    !stateFlow.k(
                        current,
                        state.copy(
                            type = type,
                            playlistUrl = playlistUrl,
                            epgUrl = epgUrl,
                            serverUrl = serverUrl,
                            username = username,
                            password = password,
                            name = name,
                            userAgent = payload.userAgent,
                            referer = payload.referer,
                            errorMessage = null,
                        ),
                    )
                )
                // onFormUpdated runs once, after k succeeds. userAgent and referer are copied from
                // the payload without the fallback, and errorMessage is always cleared.
                viewModel.onFormUpdated()
                Unit
            }
        }
}
