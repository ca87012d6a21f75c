/*
 * Packs several unrelated slot layouts into one class. Each constructor fixes kind and fills
 * owner, first and second, and every method except toString casts those slots as one layout
 * expects without checking kind. The kind 6 constructor turns a chain of edges into ordered nodes,
 * counts their bits with bitCount and settles on a version in the matching size range. add,
 * contains and isNotEmpty use the three J_2 objects of kind 2, while get and set keep per-thread
 * values for kind 5.
 */
package app.data.entity

import A.J_2
import B.k0_2
import K0.H_2
import K0.z0_2
import androidx.recyclerview.widget.t0_2
import com.player.janky.data.db.EpgDatabase_Impl
import dao.DaoFactory
import dao.DaoProvider
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared holder whose fields are laid out by the constructor named in [kind];
 * kind 6 holds the list of encoded segments and the chosen version.
 */
class EncodedSegments {
    val kind: Int
    val owner: Any?
    var first: Any? = null
    var second: Any? = null

    constructor(database: EpgDatabase_Impl) {
        kind = 0
        owner = database
        DaoProvider(database, 9)
        first = DaoProvider(database, 10)
        second = DaoFactory(database, 27)
        DaoFactory(database, 28)
    }

    /**
     * Values 0, 1 and 6, and any other value outside 2 to 5, take the else branch, not the
     * database or segment layouts.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            2 -> {
                owner = J_2(10)
                first = J_2(10)
                second = J_2(10)
            }
            3 -> {
                owner = t0_2(8)
            }
            4 -> {
                owner = androidx.leanback.widget.t_2(1)
                first = androidx.leanback.widget.t_2(0)
                second = first
            }
            5 -> {
                owner = AtomicReference<Any?>(d0.g_2.c)
                first = Any()
            }
            else -> {
                val boundary = UUID.randomUUID().toString()
                owner = D1.a_2.k(boundary)
                first = C4.u.e
                second = ArrayList<Any?>()
            }
        }
    }

    /**
     * solution is the last edge, and the loop follows e back to the start, so inserting each node
     * at index 0 leaves nodes in start-to-end order.
     */
    constructor(encoder: k0_2, version: k3.c_2, solution: l3.d_2?) {
        kind = 6
        second = encoder
        val nodes = ArrayList<l3.e_2>()
        owner = nodes
        val eci = k3.b_2.ECI
        var edge = solution
        var length = 0
        var containsEci = false
        while (edge != null) {
            // d accumulates until a node is emitted, then resets. Example: three edges with d = 2,
            // one mode and charset index 0 give a single node of length 6 when the first edge is
            // reached.
            length += edge.d
            val mode = edge.a
            val charsetIndex = edge.c
            val previous = edge.e
            // An ECI is needed for a BYTE edge that starts the chain with a charset index other
            // than 0, or for any edge whose charset index differs from the previous one.
            val needsEci = mode == k3.b_2.BYTE && previous == null && charsetIndex != 0 ||
                previous != null && charsetIndex != previous.c
            if (needsEci) {
                containsEci = true
            }
            if (previous == null || previous.a != mode || needsEci) {
                nodes.add(0, l3.e_2(this, mode, edge.b, charsetIndex, length))
                length = 0
            }
            if (needsEci) {
                // Inserted at index 0 after its segment node, so the ECI node lands directly in
                // front of that segment.
                nodes.add(0, l3.e_2(this, eci, edge.b, edge.c, 0))
            }
            edge = previous
        }
        // With encoder.a set, a zeroed ECI node is prepended if one was needed but the list does
        // not open with one; FNC1_FIRST_POSITION then goes just after a leading ECI node, or at
        // the front.
        if (encoder.a) {
            val head = nodes[0]
            if (head != null && head.a != eci && containsEci) {
                nodes.add(0, l3.e_2(this, eci, 0, 0, 0))
            }
            val newHead = nodes[0]
            nodes.add(if (newHead.a == eci) 1 else 0, l3.e_2(this, k3.b_2.FNC1_FIRST_POSITION, 0, 0, 0))
        }
        var versionNumber = version.a
        var minVersion = 1
        var maxVersion = 26
        // The argument is 1 up to version 9, 2 up to 26, else 3. A result of 0 keeps the range
        // 1–9, 1 gives 10–26 and anything else gives 27–40.
        val sizeClass = U.c_2.b(if (versionNumber <= 9) 1 else if (versionNumber <= 26) 2 else 3)
        if (sizeClass != 0) {
            if (sizeClass != 1) {
                minVersion = 27
                maxVersion = 40
            } else {
                minVersion = 10
            }
        } else {
            maxVersion = 9
        }
        // Counted once with the starting version and reused for every candidate. Example: starting
        // at 12 in range 10–26, if 12 and 11 fit but 10 does not, the result is 11.
        val bits = bitCount(version)
        val ecLevel = encoder.d as k3.a_2
        // Grow to the first version that fits, then shrink while a smaller one still fits.
        while (versionNumber < maxVersion && !l3.b_2.c(bits, k3.c_2.a(versionNumber), ecLevel)) {
            versionNumber++
        }
        while (versionNumber > minVersion && l3.b_2.c(bits, k3.c_2.a(versionNumber - 1), ecLevel)) {
            versionNumber--
        }
        // If nothing fits, the first loop still stops at maxVersion.
        first = k3.c_2.a(versionNumber)
    }

    /**
     * By ordinal: 0 adds to measureSet and lookaheadSet; 1 adds to layoutSet and lookaheadSet; 2
     * adds to lookaheadSet when node.l is non-null, else to measureSet; 3 does the same but falls
     * back to layoutSet. Any other ordinal throws Q0.e_2.
     */
    fun add(node: H_2, state: K0.u) {
        val ordinal = state.ordinal
        val measureSet = owner as J_2
        val lookaheadSet = second as J_2
        if (ordinal != 0) {
            val layoutSet = first as J_2
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw Q0.e_2()
                    }
                    if (node.l != null) {
                        lookaheadSet.k(node)
                        return
                    }
                    layoutSet.k(node)
                    return
                }
                if (node.l != null) {
                    lookaheadSet.k(node)
                    return
                }
                measureSet.k(node)
                return
            }
            layoutSet.k(node)
            lookaheadSet.k(node)
            return
        }
        measureSet.k(node)
        lookaheadSet.k(node)
    }

    /**
     * Needs node.l non-null and membership in the e collection of owner or first; second is not
     * searched.
     */
    fun contains(node: H_2): Boolean {
        val noLookahead = node.l == null
        val scheduled = ((owner as J_2).e as z0_2).contains(node) || ((first as J_2).e as z0_2).contains(node)
        return !noLookahead && scheduled
    }

    /**
     * The thread equal to d0.n_2.a reads second directly. Other threads look up their id in
     * owner's map without locking and get null when map.a returns a negative index.
     */
    fun get(): Any? {
        val threadId = d0.g_2.c()
        if (threadId == d0.n_2.a) {
            return second
        }
        val map = (owner as AtomicReference<*>).get() as d0.m_2
        val index = map.a(threadId)
        if (index >= 0) {
            return map.c[index]
        }
        return null
    }

    /**
     * Each node costs mode.a(version) + 4 plus a part that depends on the mode. Example, ordinal 1
     * with length 7: 7 / 3 * 10 = 20, and remainder 1 adds 4, so the total is header + 28.
     */
    fun bitCount(version: k3.c_2): Int {
        var total = 0
        @Suppress("UNCHECKED_CAST")
        for (node in owner as ArrayList<l3.e_2>) {
            val mode = node.a
            val headerBits = mode.a(version)
            var bits = headerBits + 4
            val ordinal = mode.ordinal
            var remainderBits = 4
            val length = node.d
            if (ordinal != 1) {
                var oddBits = 6
                if (ordinal != 2) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            if (ordinal == 6) {
                                bits += length * 13
                            }
                        } else {
                            bits = headerBits + 12
                        }
                    } else {
                        bits += node.a() * 8
                    }
                } else {
                    // Ordinal 2 example: length 5 gives 2 * 11 = 22, plus 6 for the odd remainder.
                    val pairBits = length / 2 * 11 + bits
                    if (length % 2 != 1) {
                        oddBits = 0
                    }
                    bits = pairBits + oddBits
                }
            } else {
                val tripleBits = length / 3 * 10 + bits
                val rest = length % 3
                if (rest != 1) {
                    remainderBits = if (rest == 2) 7 else 0
                }
                bits = tripleBits + remainderBits
            }
            total += bits
        }
        return total
    }

    fun isNotEmpty(): Boolean {
        return !(((owner as J_2).e as z0_2).isEmpty() && ((second as J_2).e as z0_2).isEmpty() &&
            ((first as J_2).e as z0_2).isEmpty())
    }

    /**
     * Other threads write under the lock held in first, either updating their existing slot or
     * storing map.b's result back into owner.
     */
    fun set(value: Any?) {
        val threadId = d0.g_2.c()
        if (threadId == d0.n_2.a) {
            second = value
            return
        }
        synchronized(first!!) {
            @Suppress("UNCHECKED_CAST")
            val reference = owner as AtomicReference<Any?>
            val map = reference.get() as d0.m_2
            val index = map.a(threadId)
            if (index >= 0) {
                map.c[index] = value
                return
            }
            reference.set(map.b(threadId, value))
        }
    }

    override fun toString(): String {
        return when (kind) {
            6 -> {
                val builder = StringBuilder()
                var previous: l3.e_2? = null
                @Suppress("UNCHECKED_CAST")
                for (node in owner as ArrayList<l3.e_2>) {
                    if (previous != null) {
                        builder.append(",")
                    }
                    builder.append(node.toString())
                    previous = node
                }
                builder.toString()
            }
            else -> super.toString()
        }
    }
}
