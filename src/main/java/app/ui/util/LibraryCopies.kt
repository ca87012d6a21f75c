package app.ui.util

import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewStructure
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.webkit.MimeTypeMap
import androidx.activity.compose.BackHandler
import androidx.annotation.RequiresApi
import androidx.collection.MutableObjectList
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SplineBasedFloatDecayAnimationSpec
import androidx.compose.animation.core.generateDecayAnimationSpec
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.DefaultFlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AndroidFillableData
import androidx.compose.ui.autofill.ContentDataType
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.toLegacyClassName
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.spatial.RectManager
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import app.main.MainViewModel
import app.main.MenuScrim
import app.main.NavigationMenu
import app.main.routeEntry
import app.menu.NavTab
import app.menu.PlaceholderContent
import app.theme.AccentColor
import coil3.SingletonImageLoader
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import coil3.network.NetworkHeaders
import coil3.network.NetworkResponse
import com.player.janky.ui.nav.Route
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.TlsVersion
import okio.BufferedSink
import okio.BufferedSource
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import java.util.concurrent.RejectedExecutionException
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.math.pow

// Copies of library internals that stood in MiscHelpers; nothing calls them, and they use
// members that the libraries keep internal, so this file stays out of the build.
abstract class LibraryCopies {
    companion object {
        // Converts a packed pair of ints into a packed pair of floats.
        fun packedIntsToFloats(
            value: Long,
        ): Long {
            val msw = (value shr 32).toInt().toFloat().toRawBits().toLong()
            val lsw = value.toInt().toFloat().toRawBits().toLong()
            // The mask is needed because toLong sign-extends: a negative float such as -1.0f
            // (0xBF800000) would otherwise fill the upper half with ones. For example, high 3 and
            // low -1 give 0x40400000BF800000, the bits of 3.0f and -1.0f. Each half is converted
            // by value, so an int above 2^24 loses precision.
            return (lsw and 0xFFFFFFFFL) or (msw shl 32)
        }

        fun formatFloat(
            value: Float,
        ): String {
            // NaN and infinities are named here because the rounding below goes through toInt,
            // which maps NaN to 0 and infinities to the Int bounds.
            if (value.isNaN()) return "NaN"
            if (value.isInfinite()) return if (value < 0) "-Infinity" else "Infinity"
            val digits = 1.coerceAtLeast(0)
            val factor = 10.0.pow(digits).toFloat()
            // Values round half up at one decimal: 1.26f → 12.6 → 13 → "1.3". toInt truncates
            // toward zero and a negative remainder never reaches 0.5, so negative values are cut
            // instead: -1.26f gives "-1.2".
            val rounded = (value * factor).let { v ->
                val i = v.toInt()
                if (v - i >= 0.5f) i + 1 else i
            } / factor
            return if (digits > 0) rounded.toString() else rounded.toInt().toString()
        }

        @JvmField
        var workerThread: Thread? = null

        @JvmField
        var dispatcher: CoroutineDispatcher? = null
        const val EMPTY_MODE = 0
        const val EMPTY_FLAGS = 0
        const val EMPTY_STATE = 0

        suspend fun <R> runInTransaction(
            db: RoomDatabase,
            block: suspend () -> R,
        ): R {
            // setTransactionSuccessful is reached only when block returns normally. If it throws
            // or is cancelled, endTransaction in finally rolls the work back and the exception
            // propagates.
            val transactionBlock: suspend CoroutineScope.() -> R = {
                db.beginTransaction()
                try {
                    val result = block()
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
            }
            // When an outer transaction already supplies a dispatcher, it is reused so the nested
            // block runs on the thread that holds the open transaction rather than starting a
            // second one.
            val transactionDispatcher = coroutineContext[TransactionElement]?.transactionDispatcher
            if (transactionDispatcher != null) {
                return withContext(transactionDispatcher, transactionBlock)
            }
            val context = coroutineContext
            // No transaction is active in this context, so the block moves onto Room's transaction
            // executor. runBlocking drops the caller's dispatcher from the context, so every step
            // of the block, including beginTransaction and endTransaction, runs on that one
            // executor thread, as a thread-bound SQLite transaction requires.
            return suspendCancellableCoroutine { continuation ->
                try {
                    db.internalTransactionExecutor.execute {
                        try {
                            runBlocking(context.minusKey(ContinuationInterceptor)) {
                                continuation.resume(transactionBlock())
                            }
                        } catch (e: Throwable) {
                            // Any failure of the block cancels the caller with that throwable as
                            // the cause instead of resuming it.
                            continuation.cancel(e)
                        }
                    }
                } catch (e: RejectedExecutionException) {
                    // A shut-down or saturated executor refuses the task, and the caller is
                    // cancelled with an IllegalStateException wrapping the rejection.
                    continuation.cancel(
                        IllegalStateException(
                            "Unable to acquire a thread to perform the database transaction.",
                            e,
                        )
                    )
                }
            }
        }

        fun writeResponseHead(
            response: NetworkResponse,
            sink: BufferedSink,
        ) {
            // The layout has one item per line: status code, request time, response time, header
            // line count, then the header lines. readResponseHead parses the same order.
            sink.writeDecimalLong(response.code.toLong())
            sink.writeByte('\n'.code)
            sink.writeDecimalLong(response.requestMillis)
            sink.writeByte('\n'.code)
            sink.writeDecimalLong(response.responseMillis)
            sink.writeByte('\n'.code)
            // The count is the number of values, not names, because every value is written on its
            // own "name:value" line. For example, a:[1,2] and b:[3] give 3. readResponseHead
            // reads back exactly that many lines.
            val entries = response.headers.asMap().entries
            var headerCount = 0
            for ((_, values) in entries) {
                headerCount += values.size
            }
            sink.writeDecimalLong(headerCount.toLong())
            sink.writeByte('\n'.code)
            entries.forEach { (name, values) ->
                values.forEach { value ->
                    sink.writeUtf8(name)
                    sink.writeUtf8(":")
                    sink.writeUtf8(value)
                    sink.writeByte('\n'.code)
                }
            }
        }

        fun hasLetters(
            value: String,
        ): Boolean {
            // Any character with code 128 or above counts, letter or not: "123" is false and "12€"
            // is true.
            return value.any { it.code >= 128 || Character.isLetter(it) }
        }

        fun createHandler(
            looper: Looper,
        ): Handler {
            // Messages on an async Handler are not held back by synchronization barriers. API 28
            // has a public factory; earlier releases are reached through the hidden three-argument
            // constructor with async set to true.
            if (Build.VERSION.SDK_INT >= 28) {
                return Handler.createAsync(looper)
            }
            try {
                val ctor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    java.lang.Boolean.TYPE,
                )
                return ctor.newInstance(looper, null, true)
            } catch (e: IllegalAccessException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            } catch (e: InstantiationException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            } catch (e: NoSuchMethodException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            } catch (e: InvocationTargetException) {
                // An exception thrown by the constructor itself is rethrown unwrapped, while
                // checked causes are wrapped in RuntimeException.
                val toThrow = e.cause
                if (toThrow is RuntimeException) {
                    throw toThrow
                } else if (toThrow is Error) {
                    throw toThrow
                } else {
                    throw RuntimeException(toThrow)
                }
            }
            // If reflection cannot find or call the constructor, this falls back to an ordinary
            // synchronous Handler.
            return Handler(looper)
        }

        @Composable
        fun rememberDefaultFlingBehavior(): DefaultFlingBehavior {
            val density = LocalDensity.current
            // This is keyed on density so the decay curve is rebuilt when density changes, and the
            // fling behaviour then follows the new spec.
            val decaySpec = remember(density.density) {
                SplineBasedFloatDecayAnimationSpec(density).generateDecayAnimationSpec<Float>()
            }
            return remember(decaySpec) { DefaultFlingBehavior(decaySpec) }
        }

        fun tlsVersionForJavaName(
            javaName: String,
        ): TlsVersion {
            // This maps JSSE protocol names. Any other name, including a differently cased one,
            // throws IllegalArgumentException.
            return when (javaName) {
                "SSLv3" -> TlsVersion.SSL_3_0
                "TLSv1" -> TlsVersion.TLS_1_0
                "TLSv1.1" -> TlsVersion.TLS_1_1
                "TLSv1.2" -> TlsVersion.TLS_1_2
                "TLSv1.3" -> TlsVersion.TLS_1_3
                else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
            }
        }

        fun guessMimeType(
            url: String,
        ): String? {
            if (url.isBlank()) return null
            // The fragment is cut before the query so a '?' inside the fragment is not taken as
            // the query start; "/a/b.MP4?x=1#t" yields "mp4". A path ending in '/' or a name
            // without a dot gives null, and a URL with no path takes the last label of its host as
            // the extension.
            val noFragment = url.substringBefore('#')
            val noQuery = noFragment.substringBefore('?')
            val name = noQuery.substringAfterLast('/', noQuery)
            val ext = name.substringAfterLast('.', "")
            if (ext.isBlank()) return null
            val normalized = ext.lowercase(Locale.ROOT)
            // The local MimeTypes table is checked first and wins over the platform table for the
            // same extension.
            return MimeTypes.map[normalized] ?: MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(normalized)
        }

        // Last element of the progression from `start` to `end` with the given step.
        fun progressionLastElement(
            start: Int,
            end: Int,
            step: Int,
        ): Int {
            // Worked examples: (0, 10, 3) gives 9 from 0,3,6,9, and (10, 0, -3) gives 1 from
            // 10,7,4,1. An empty progression, such as start above end with a positive step,
            // returns end. A zero step throws IllegalArgumentException.
            when {
                step > 0 -> {
                    return if (start >= end) {
                        end
                    } else {
                        // Kotlin's % keeps the dividend's sign, so negative remainders are shifted
                        // into 0 until step; -1 % 3 is -1 and becomes 2.
                        val endMod = (end % step).let { if (it < 0) it + step else it }
                        val startMod = (start % step).let { if (it < 0) it + step else it }
                        val diff = (endMod - startMod) % step
                        end - (if (diff < 0) diff + step else diff)
                    }
                }
                step < 0 -> {
                    return if (start <= end) {
                        end
                    } else {
                        val inc = -step
                        val startMod = (start % inc).let { if (it < 0) it + inc else it }
                        val endMod = (end % inc).let { if (it < 0) it + inc else it }
                        val diff = (startMod - endMod) % inc
                        end + (if (diff < 0) diff + inc else diff)
                    }
                }
                else -> throw IllegalArgumentException("Step is zero.")
            }
        }

        fun getWrappedDatabase(
            refHolder: FrameworkSQLiteOpenHelper.DBRefHolder,
            database: SQLiteDatabase,
        ): FrameworkSQLiteDatabase {
            var ref = refHolder.db
            // The cached wrapper is reused only while it wraps this exact SQLiteDatabase instance.
            // Any other instance gets a new wrapper, which is stored in the holder.
            if (ref == null || ref.delegate != database) {
                ref = FrameworkSQLiteDatabase(database)
                refHolder.db = ref
            }
            return ref
        }

        /**
         * This returns Nothing, so callers can use it after ?: as an expression.
         */
        fun throwMissingSavedState(
            key: String
        ): Nothing {
            throw IllegalArgumentException(
                "No valid saved state was found for the key '$key'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."
            )
        }

        /**
         * Only "%s" is recognised. Missing arguments leave later placeholders as written, and
         * extra ones are appended in brackets: ("x=%s", 1, 2) gives "x=1 [2]", and ("%s+%s", 1)
         * gives "1+%s".
         */
        fun lenientFormat(
            template: String,
            vararg args: Any?,
        ): String {
            @Suppress("UNCHECKED_CAST")
            val argsList = args as Array<Any?>
            var i = 0
            while (i < argsList.size) {
                val arg = argsList[i]
                // Null arguments print as "null".
                argsList[i] = if (arg == null) {
                    "null"
                } else {
                    // An argument whose toString throws an Exception is replaced by
                    // "<class@identityHash threw ExceptionClass>" and the exception is logged, so
                    // one bad argument does not abort the formatting.
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        val objectToString =
                            arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
                i++
            }
            // The capacity assumes about 16 characters per argument; the builder grows past it as
            // needed.
            val builder = StringBuilder(template.length + 16 * argsList.size)
            var templateStart = 0
            var nextPlaceholder = 0
            while (nextPlaceholder < argsList.size) {
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(argsList[nextPlaceholder])
                templateStart = placeholderStart + 2
                nextPlaceholder++
            }
            builder.append(template, templateStart, template.length)
            if (nextPlaceholder < argsList.size) {
                builder.append(" [")
                builder.append(argsList[nextPlaceholder++])
                while (nextPlaceholder < argsList.size) {
                    builder.append(", ")
                    builder.append(argsList[nextPlaceholder++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @Suppress("UNCHECKED_CAST")
        @RequiresApi(Build.VERSION_CODES.O)
        fun populateAutofillStructure(
            structure: ViewStructure,
            node: LayoutNode,
            autofillId: AutofillId,
            supertype: String,
            pairedTree: RectManager,
        ) {
            var contentDataType: ContentDataType? = null
            var hasSetText = false
            var toggleableState: ToggleableState? = null
            var editableText: AnnotatedString? = null
            var fillableData: AndroidFillableData? = null
            var contentType: ContentType? = null
            var selected: Boolean? = null
            var role: Role? = null
            var isPassword = false
            // Data defaults to sensitive. Only an explicit IsSensitiveData of false on a field
            // that is not a password lets it be marked not sensitive.
            var isSensitiveData = true
            var maxTextLength: Int? = null
            // This first pass reads only the node's own properties. Disabled and Text are read
            // from the merged configuration below, so descendant text and disabled state count.
            node.semanticsConfiguration?.props?.forEach { k, v ->
                when (k) {
                    SemanticsProperties.ContentDataType ->
                        contentDataType = v as ContentDataType
                    SemanticsProperties.ContentDescription -> {
                        val contentDescription = (v as List<String>).firstOrNull()
                        if (contentDescription != null) {
                            structure.setContentDescription(contentDescription)
                        }
                    }
                    SemanticsProperties.ContentType ->
                        contentType = v as ContentType
                    SemanticsProperties.FillableData ->
                        fillableData = v as AndroidFillableData
                    SemanticsProperties.EditableText ->
                        editableText = v as AnnotatedString
                    SemanticsProperties.Focused ->
                        structure.setFocused(v as Boolean)
                    SemanticsProperties.MaxTextLength ->
                        maxTextLength = v as Int
                    SemanticsProperties.Password ->
                        isPassword = true
                    SemanticsProperties.IsSensitiveData ->
                        isSensitiveData = v as Boolean
                    SemanticsProperties.Role ->
                        role = v as Role
                    SemanticsProperties.Selected ->
                        selected = v as Boolean
                    SemanticsProperties.ToggleableState ->
                        toggleableState = v as ToggleableState
                    SemanticsActions.OnClick ->
                        structure.setClickable(true)
                    SemanticsActions.OnLongClick ->
                        structure.setLongClickable(true)
                    SemanticsActions.RequestFocus ->
                        structure.setFocusable(true)
                    SemanticsActions.SetText ->
                        hasSetText = true
                }
            }
            // Merge descendant semantics when this node merges them.
            var mergedConfig = node.semanticsConfiguration
            // Descendant semantics are folded in only when this node merges and does not clear
            // them. The config is copied first so the node's own configuration is left unchanged.
            if (mergedConfig != null && mergedConfig.isMergingSemanticsOfDescendants && !mergedConfig.isClearingSemantics) {
                val merged = mergedConfig.copy()
                mergedConfig = merged
                val stack = MutableObjectList<LayoutNode>(node.children.size)
                stack.addAll(node.children)
                while (stack.isNotEmpty()) {
                    val child = stack.removeAt(stack.size - 1)
                    val childConfig = child.semanticsConfiguration
                    // A child that merges its own descendants is skipped with its whole subtree,
                    // since that subtree is reported under it. A child that clears semantics is
                    // merged itself, but its children are not visited.
                    if (childConfig != null && !childConfig.isMergingSemanticsOfDescendants) {
                        merged.mergeChild(childConfig)
                        if (!childConfig.isClearingSemantics) {
                            stack.addAll(child.children)
                        }
                    }
                }
            }
            var textList: List<AnnotatedString>? = null
            mergedConfig?.props?.forEach { k, v ->
                when (k) {
                    SemanticsProperties.Disabled ->
                        structure.setEnabled(false)
                    SemanticsProperties.Text ->
                        textList = v as List<AnnotatedString>
                }
            }
            // The root reports -1 as its id; every other node uses its semanticsId.
            val semanticsId = if (node.parent == null) -1 else node.semanticsId
            structure.setAutofillId(autofillId, semanticsId)
            structure.setId(semanticsId, supertype, null, null)
            val currentToggleableState = toggleableState
            // Precedence: an explicit ContentDataType wins, then text when a SetText action
            // exists, then toggle when a toggleable state exists. Otherwise no autofill type is
            // set.
            val autofillType = contentDataType?.dataType
                ?: if (hasSetText) View.AUTOFILL_TYPE_TEXT
                else if (currentToggleableState != null) View.AUTOFILL_TYPE_TOGGLE
                else null
            if (autofillType != null) {
                structure.setAutofillType(autofillType)
            }
            editableText?.let {
                val value = AutofillValue.forText(it.text)
                structure.setAutofillValue(value)
            }
            // This is applied after editableText, so fillable data replaces the text value when
            // both are present.
            fillableData?.let {
                structure.setAutofillValue(it.autofillValue)
            }
            val currentContentType = contentType
            if (currentContentType != null) {
                val hints = contentTypeHints(currentContentType)
                if (hints != null) {
                    structure.setAutofillHints(hints)
                }
            }
            // Dimensions are set only when a rect is known for this id, and the scroll offsets are
            // always 0.
            pairedTree.rects.withRect(node.semanticsId) { left, top, right, bottom ->
                structure.setDimens(left, top, 0, 0, right - left, bottom - top)
            }
            val currentSelected = selected
            if (currentSelected != null) {
                structure.setSelected(currentSelected)
            }
            val currentRole = role
            // Toggleable state decides the checked state first. Selected is used as checked only
            // when there is no toggleable state and the role is not Tab.
            if (currentToggleableState != null) {
                structure.setCheckable(true)
                structure.setChecked(currentToggleableState == ToggleableState.On)
            } else if (currentSelected != null && currentRole != Role.Tab) {
                structure.setCheckable(true)
                structure.setChecked(currentSelected)
            }
            val passwordHint = contentTypeHints(ContentType.Password)!!.first()
            val hasPasswordHint = currentContentType != null &&
                contentTypeHints(currentContentType)?.contains(passwordHint) == true
            val isPasswordField = isPassword || hasPasswordHint
            structure.setDataIsSensitive(isPasswordField || isSensitiveData)
            structure.setVisibility(
                if (!node.nodes.outerCoordinator.isTransparent()) View.VISIBLE else View.INVISIBLE
            )
            // Each text item is followed by a newline, so items "a" and "b" become "a\nb\n". Class
            // names are then set in order: a leaf's role class can replace TextView, and EditText
            // replaces both when SetText is present.
            textList?.let { list ->
                var text = ""
                for (item in list) {
                    text = text + item.text + '\n'
                }
                structure.setText(text)
                structure.setClassName("android.widget.TextView")
            }
            if (node.children.isEmpty() && currentRole != null) {
                val className = currentRole.toLegacyClassName()
                if (className != null) {
                    structure.setClassName(className)
                }
            }
            if (hasSetText) {
                structure.setClassName("android.widget.EditText")
                val currentMaxTextLength = maxTextLength
                // setMaxTextLength exists only from API 28, so older devices get no length limit.
                if (Build.VERSION.SDK_INT >= 28 && currentMaxTextLength != null) {
                    structure.setMaxTextLength(currentMaxTextLength)
                }
                if (isPasswordField) {
                    structure.setInputType(129) // Text | VariationPassword
                }
            }
        }

        fun readResponseHead(
            response: BufferedSource,
        ): NetworkResponse {
            // This reads the layout written by writeResponseHead. Long.MAX_VALUE places no limit
            // on line length. A stream that ends before a newline throws EOFException, and a
            // non-numeric line throws NumberFormatException.
            val status = response.readUtf8LineStrict(Long.MAX_VALUE).toInt()
            val requestMillis = response.readUtf8LineStrict(Long.MAX_VALUE).toLong()
            val responseMillis = response.readUtf8LineStrict(Long.MAX_VALUE).toLong()
            val headers = LinkedHashMap<String, MutableList<String>>()
            val count = response.readUtf8LineStrict(Long.MAX_VALUE).toInt()
            repeat(count) {
                val line = response.readUtf8LineStrict(Long.MAX_VALUE)
                // The line splits at the first colon, so values may contain colons. Names are
                // trimmed and lowercased, and repeated names collect their values in order. The
                // value keeps any whitespace after the colon.
                val separator = line.indexOf(':')
                // A line without a colon fails with IllegalArgumentException.
                require(separator != -1) { "Unexpected header: $line" }
                val name = line.substring(0, separator).trim().lowercase(Locale.ROOT)
                val value = line.substring(separator + 1)
                headers.getOrPut(name) { ArrayList() }.add(value)
            }
            return NetworkResponse(
                code = status,
                requestMillis = requestMillis,
                responseMillis = responseMillis,
                headers = NetworkHeaders(headers.toMap()),
                body = null,
                delegate = null,
            )
        }

        // Hands the map to `process` in chunks of at most 999 entries.
        fun <K, V> chunkedForEach(
            map: HashMap<K, V>,
            process: (HashMap<K, V>) -> Unit,
        ) {
            // The same map instance is passed to every call and cleared afterwards, so process
            // must copy anything it keeps. For example, 2500 entries give chunks of 999, 999 and
            // 502, and an empty map never calls process.
            val chunk = HashMap<K, V>(999)
            var count = 0
            for (key in map.keys) {
                @Suppress("UNCHECKED_CAST")
                chunk[key] = map[key] as V
                count++
                if (count == 999) {
                    process(chunk)
                    chunk.clear()
                    count = 0
                }
            }
            if (count > 0) {
                process(chunk)
            }
        }
    }
}
