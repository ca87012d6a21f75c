package app.net.util

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Typeface
import androidx.lifecycle.Y_2
import androidx.lifecycle.b0_2
import androidx.lifecycle.c0_2
import androidx.lifecycle.k_2
import app.core.Component
import app.http.HttpProtocol
import app.io.DataBuffer
import app.io.DispatcherHolder
import app.io.FilePath
import app.io.WatchdogThread
import app.io.WatchdogTimeout
import app.io.internal.HexDigits
import app.io.internal.PathParser
import app.lifecycle.DefaultViewModelFactory
import app.lifecycle.EmptyCreationExtras
import app.text.SyncService
import app.text.TextWeight
import java.io.EOFException
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The class-level state is only apiLevel; every helper below lives in the companion and reads none
 * of it.
 */
class CommonUtils(val apiLevel: Int) : SyncService {

    /**
     * The component is never read, so this constructor always gives an apiLevel of 9.
     */
    constructor(component: Component) : this(9)

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        // Throws NameNotFoundException when the package is not installed; the signatures array
        // itself may be null.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    /** Always returns false. */
    fun matches(sequence: CharSequence): Boolean {
        return false
    }

    companion object {
        var sharedInstance: CommonUtils? = null

        /**
         * Binary-searches the newline-separated [suffixes] for the [labels],
         * starting at [suffixOffset], and returns the matching line or null.
         */
        @JvmStatic
        fun lookupSuffix(
            suffixes: ByteArray,
            labels: Array<ByteArray>,
            suffixOffset: Int
        ): String? {
            // lo and hi are byte offsets into suffixes, not line numbers. suffixes must hold lines
            // sorted bytewise, each ending in '\n', including the last.
            var lo = 0
            var hi = suffixes.size
            while (lo < hi) {
                // Find the start of the line that holds the middle byte.
                var mid = (lo + hi) / 2
                // Walks back to the newline before mid. At offset 0 it stops at -1, and the
                // increment turns that into 0.
                while (mid > -1 && suffixes[mid] != '\n'.code.toByte()) {
                    mid--
                }
                mid++

                // Find the end of that line.
                var end = 1
                // end starts at 1, so every line must hold at least one byte before its newline.
                while (suffixes[mid + end] != '\n'.code.toByte()) {
                    end++
                }
                end += mid
                // The length excludes the newline. Example: for "co.uk\n" at offset 10, mid is 10,
                // end is 15 and the length is 5.
                val publicSuffixLength = end - mid

                var labelIndex = suffixOffset
                var expectDot = false
                var i = 0
                var j = 0
                var compareResult: Int
                while (true) {
                    val byte0: Int
                    // The labels are compared as if joined by dots: ["co", "uk"] is read as
                    // "co.uk" without building that string.
                    if (expectDot) {
                        byte0 = '.'.code
                        expectDot = false
                    } else {
                        // Masking to 0..255 compares bytes unsigned, which matches the bytewise
                        // sort order of the lines.
                        byte0 = labels[labelIndex][i].toInt() and 0xff // 0..255
                    }
                    val byte1 = suffixes[mid + j].toInt() and 0xff // 0..255
                    compareResult = byte0 - byte1
                    if (compareResult != 0) {
                        break
                    }
                    j++
                    i++
                    if (j == publicSuffixLength) {
                        break
                    }
                    if (labels[labelIndex].size == i) {
                        if (labelIndex == labels.size - 1) {
                            break
                        }
                        labelIndex++
                        expectDot = true
                        // Set to -1 because the dot byte consumes the next increment, so the new
                        // label is then read from index 0.
                        i = -1
                    }
                }

                // hi = mid - 1 drops this line's leading newline, and lo = end + 1 skips past its
                // trailing newline.
                if (compareResult < 0) {
                    hi = mid - 1
                } else if (compareResult > 0) {
                    lo = end + 1
                } else {
                    // When one side is a prefix of the other, the side with fewer bytes left sorts
                    // first.
                    val publicSuffixBytesLeft = publicSuffixLength - j
                    var labelsLength = labels[labelIndex].size - i
                    // Adds the bytes left in the current label to those of every later label; the
                    // dots between them are not counted.
                    for (k in labelIndex + 1 until labels.size) {
                        labelsLength += labels[k].size
                    }

                    if (labelsLength < publicSuffixBytesLeft) {
                        hi = mid - 1
                    } else if (labelsLength > publicSuffixBytesLeft) {
                        lo = end + 1
                    } else {
                        // An exact match returns the line without its newline.
                        return String(suffixes, mid, publicSuffixLength, Charsets.UTF_8)
                    }
                }
            }
            // Also reached for an empty suffixes array, where the loop never runs.
            return null
        }

        @JvmStatic
        fun scheduleTimeout(timeout: WatchdogTimeout, timeoutNanos: Long, hasDeadline: Boolean) {
            // Add the timeout to the list.
            if (WatchdogTimeout.head == null) {
                // Start the watchdog thread and create the head node when the first timeout is scheduled.
                WatchdogTimeout.head = WatchdogTimeout()
                WatchdogThread("Okio Watchdog").apply {
                    // A daemon thread does not keep the JVM alive.
                    isDaemon = true
                }.start()
            }

            val now = System.nanoTime()
            // Example: with a timeout of 5 s and a deadline 3 s away, timeoutAt is now + 3 s.
            if (timeoutNanos != 0L && hasDeadline) {
                // Compute the earliest event; either timeout or deadline.
                val deadlineNanoTime = now + minOf(timeoutNanos, timeout.deadlineNanoTime() - now)
                timeout.timeoutAt = deadlineNanoTime
            } else if (timeoutNanos != 0L) {
                timeout.timeoutAt = now + timeoutNanos
            } else if (hasDeadline) {
                timeout.timeoutAt = timeout.deadlineNanoTime()
            } else {
                // There is neither a timeout nor a deadline, so nothing should have been
                // scheduled.
                throw AssertionError()
            }

            // Insert the node in sorted order.
            val remainingNanos = timeout.timeoutAt - now
            var prev = WatchdogTimeout.head!!
            while (true) {
                val next = prev.next ?: break
                // The strict < places the new node after existing nodes with an equal time left.
                if (remainingNanos < next.timeoutAt - now) break
                prev = next
            }
            timeout.next = prev.next
            prev.next = timeout
            // Only a node inserted first changes how long the watchdog has to wait.
            if (prev === WatchdogTimeout.head) {
                WatchdogTimeout.condition.signal() // Wake up the watchdog when inserting at the front.
            }
        }

        @JvmStatic
        fun isNotClassFile(path: FilePath): Boolean {
            return !path.name.endsWith(".class", ignoreCase = true)
        }

        @JvmStatic
        fun protocolNames(protocols: List<HttpProtocol>): List<String> {
            // HTTP_1_0 is never advertised.
            return protocols.filter { e -> e != HttpProtocol.HTTP_1_0 }.map(HttpProtocol::protocolName)
        }

        /**
         * Waits for the first node of the watchdog queue to time out and removes it. Returns that
         * node, the head node if the queue stayed empty for the idle period, or null otherwise.
         */
        @JvmStatic
        @Throws(InterruptedException::class)
        fun awaitTimeout(): WatchdogTimeout? {
            val head = WatchdogTimeout.head!!.next ?: run {
                val startNanos = System.nanoTime()
                WatchdogTimeout.condition.await(WatchdogTimeout.idleTimeoutMillis, TimeUnit.MILLISECONDS)
                // Return the head node if the queue is still empty after the idle period.
                return if (WatchdogTimeout.head!!.next == null && System.nanoTime() - startNanos >= WatchdogTimeout.idleTimeoutNanos) {
                    WatchdogTimeout.head
                } else {
                    null
                }
            }

            val waitNanos = head.timeoutAt - System.nanoTime()
            if (waitNanos > 0L) {
                WatchdogTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS)
                // Returning null makes the caller look at the queue again, because an earlier node
                // may have been inserted while this one waited.
                return null
            }

            // The first node has timed out; remove it from the queue.
            WatchdogTimeout.head!!.next = head.next
            head.next = null
            head.state = 2
            return head
        }

        @JvmStatic
        @Throws(EOFException::class)
        fun encodeProtocols(protocols: List<HttpProtocol>): ByteArray {
            val result = DataBuffer()
            for (protocol in protocolNames(protocols)) {
                // Each name gets a one-byte length prefix, e.g. "h2" becomes 0x02 'h' '2'. The
                // char count is used as the byte count, so names are assumed to be ASCII.
                result.writeByte(protocol.length)
                result.writeUtf8(protocol)
            }
            return result.readByteArray(result.size)
        }

        @JvmStatic
        fun obtainViewModel(
            owner: c0_2,
            factory: Y_2 = if (owner is k_2) {
                // The default factory and extras come from the registry only when it is a k_2;
                // otherwise the shared defaults are used.
                owner.l()
            } else {
                DefaultViewModelFactory.instance
            }
        ): b0_2 {
            val extras = if (owner is k_2) {
                owner.e()
            } else {
                EmptyCreationExtras.instance
            }
            return b0_2(owner.g(), factory, extras)
        }

        /**
         * Create Typeface from custom family name and apply style if needed.
         *
         * @param familyName Family name to be used, if null default family will be used.
         * @param weight weight of the font.
         * @param italic italic for the style
         */
        @JvmStatic
        fun createTypeface(familyName: String?, weight: TextWeight, italic: Int): Typeface {
            // Normal weight, no italic and no family return the shared DEFAULT instance.
            return if (italic == 0x00 && weight == TextWeight.normal && (familyName == null || familyName.isEmpty())) {
                Typeface.DEFAULT
            } else {
                // Italic applies only when italic is 0x01. A non-null empty family still goes
                // through Typeface.create(name, NORMAL).
                Typeface.create(
                    familyName?.let { name -> Typeface.create(name, Typeface.NORMAL) }
                        ?: Typeface.DEFAULT,
                    weight.value,
                    italic == 0x01
                )
            }
        }

        /**
         * Create Typeface from the style computed for the weight and italic.
         * @param familyName Family name to be used, if null default family will be used.
         * @param weight weight of the font.
         * @param italic italic for the style
         */
        @JvmStatic
        fun createTypefaceCompat(familyName: String?, weight: TextWeight, italic: Int): Typeface {
            if (italic == 0x00 && weight == TextWeight.normal &&
                (familyName == null || familyName.isEmpty())
            ) {
                return Typeface.DEFAULT
            }
            // Unlike createTypeface, an empty family falls back to defaultFromStyle, the same as
            // null.
            val typefaceStyle = android.support.v4.media.session.b_2.r(weight, italic)
            return familyName
                ?.takeIf(String::isNotEmpty)
                ?.let { Typeface.create(it, typefaceStyle) }
                ?: Typeface.defaultFromStyle(typefaceStyle)
        }

        @JvmStatic
        fun hexToByteString(hex: String): DispatcherHolder {
            // An odd length cannot split into whole bytes.
            require(hex.length % 2 == 0) { "Unexpected hex string: $hex" }

            val result = ByteArray(hex.length / 2)
            for (i in result.indices) {
                // The first digit is the high nibble. Example: "a1" gives 0xa0 + 0x01 = 0xa1,
                // stored as the byte -95.
                val d1 = HexDigits.decodeHexDigit(hex[i * 2]) shl 4
                val d2 = HexDigits.decodeHexDigit(hex[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return DispatcherHolder(result)
        }

        /** Returns a value holding the UTF-8 bytes of [text] that also caches [text]. */
        @JvmStatic
        fun utf8ToByteString(text: String): DispatcherHolder {
            val byteString = DispatcherHolder(text.toByteArray(Charsets.UTF_8))
            // Caching the text means a later UTF-8 read does not have to decode the bytes again.
            byteString.utf8 = text
            return byteString
        }

        @JvmStatic
        fun pathFromString(path: String, append: Boolean): FilePath {
            val input = DataBuffer().apply { writeUtf8(path) }
            return PathParser.toPath(input, append)
        }

        @JvmStatic
        fun pathFromFile(file: File): FilePath =
            pathFromString(file.toString(), false)

        /** Returns whether this system is running in the Dalvik runtime. */
        @JvmStatic
        fun isDalvikRuntime() = "Dalvik" == System.getProperty("java.vm.name")

    }
}
