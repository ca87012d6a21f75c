/*
 * Holds one of five slot layouts chosen by the constructor and recorded in kind, and methods cast
 * owner, first, second and third as that layout expects. The kind 2 constructor reads a table from
 * a ByteBuffer through relative offsets. It writes each entry's codepoint into a char array, two
 * slots per entry, and hands each entry to the H1.v_2 in second. getVelocityFromNanos works on
 * kind 4, filling a cached vector in second one component at a time from the spec in owner;
 * toString formats kind 3.
 */
package app.data.entity

import A.J_2
import C1.N_2
import C1.O_2
import android.graphics.Typeface
import androidx.leanback.widget.X_2
import com.player.janky.data.db.JankyDatabase_Impl
import dao.DaoFactory
import dao.DaoProvider
import java.nio.ByteBuffer
import o.Q_2
import p.r_2
import r4.e0_2

/** Shared holder whose fields are laid out by the constructor named in [kind]. */
class ScrollVelocityHolder {
    val kind: Int
    val owner: Any?
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    constructor() {
        kind = 3
        owner = X_2()
        first = X_2()
        second = first
        third = owner
    }

    /**
     * Kind 1: onComplete is not stored in a slot. It is only wrapped with this holder and passed
     * to J when scope.d() yields an element for r4.v_2.e.
     */
    constructor(scope: r4.y_2, onComplete: N_2, onUndeliveredElement: O_2) {
        kind = 1
        owner = scope
        first = onUndeliveredElement
        second = i4.a_2.f(Int.MAX_VALUE, 6, null)
        third = J_2(1)
        val job = scope.d().x(r4.v_2.e) as e0_2?
        if (job != null) {
            job.J(C1.X_2(onComplete, this, 0))
        }
    }

    constructor(database: JankyDatabase_Impl) {
        kind = 0
        owner = database
        first = DaoProvider(database, 8)
        second = DaoFactory(database, 25)
        third = DaoFactory(database, 26)
    }

    constructor(typeface: Typeface, metadataList: I1.b_2) {
        kind = 2
        third = typeface
        owner = metadataList
        second = H1.v_2(1024)
        // Field 6 is read as a relative offset: the int at offset + d is added to that position to
        // reach the vector, whose first int is its entry count. An offset of 0 means the field is
        // absent and yields 0.
        val listOffset = metadataList.a(6)
        val listSize = if (listOffset != 0) {
            val position = listOffset + metadataList.d
            val vectorStart = (metadataList.g as ByteBuffer).getInt(position) + position
            (metadataList.g as ByteBuffer).getInt(vectorStart)
        } else {
            0
        }
        // Two chars per entry, since Character.toChars may write a surrogate pair; for example, 3
        // entries give 6 chars, with entry 2 starting at index 4.
        first = CharArray(listSize * 2)
        val countOffset = metadataList.a(6)
        val count = if (countOffset != 0) {
            val position = countOffset + metadataList.d
            val vectorStart = (metadataList.g as ByteBuffer).getInt(position) + position
            (metadataList.g as ByteBuffer).getInt(vectorStart)
        } else {
            0
        }
        for (index in 0 until count) {
            val metadata = H1.w_2(this, index)
            val idItem = metadata.b()
            val idOffset = idItem.a(4)
            val codepoint = if (idOffset != 0) (idItem.g as ByteBuffer).getInt(idOffset + idItem.d) else 0
            Character.toChars(codepoint, first as CharArray, index * 2)
            val lengthItem = metadata.b()
            val lengthOffset = lengthItem.a(16)
            val codepointsLength = if (lengthOffset != 0) {
                val position = lengthOffset + lengthItem.d
                val vectorStart = (lengthItem.g as ByteBuffer).getInt(position) + position
                (lengthItem.g as ByteBuffer).getInt(vectorStart)
            } else {
                0
            }
            // A count of zero or less from field 16, including an absent field, rejects the whole
            // table.
            if (codepointsLength <= 0) {
                throw IllegalArgumentException("invalid metadata codepoint length")
            }
            val sizeItem = metadata.b()
            val sizeOffset = sizeItem.a(16)
            val codepointsSize = if (sizeOffset != 0) {
                val position = sizeOffset + sizeItem.d
                val vectorStart = (sizeItem.g as ByteBuffer).getInt(position) + position
                (sizeItem.g as ByteBuffer).getInt(vectorStart)
            } else {
                0
            }
            (second as H1.v_2).a(metadata, 0, codepointsSize - 1)
        }
    }

    constructor(spec: b3.i_2) {
        kind = 4
        owner = spec
    }

    /**
     * Kind 4. The vector in second is created from initialValue on the first call only and is then
     * overwritten in place, so every call returns the same instance.
     */
    fun getVelocityFromNanos(playTimeNanos: Long, initialValue: r_2, initialVelocity: r_2): r_2 {
        if ((second as r_2?) == null) {
            second = initialValue.c()
        }
        val velocityVector = second as r_2?
            ?: throw UninitializedPropertyAccessException("lateinit property velocityVector has not been initialized")
        val size = velocityVector.b()
        for (i in 0 until size) {
            val target = second as r_2?
                ?: throw UninitializedPropertyAccessException("lateinit property velocityVector has not been initialized")
            val velocity = initialVelocity.a(i)
            val spec = owner as b3.i_2
            // Integer division: 1,999,999 ns gives 1 ms.
            val playTimeMillis = playTimeNanos / 1000000L
            val flingInfo = (spec.b as Q_2).a(velocity)
            val duration = flingInfo.c
            // duration is in the same milliseconds as playTimeMillis, and a duration of 0 or less
            // uses fraction 1. Dividing by duration and multiplying by 1000 gives a per-second
            // rate.
            val point = o.b_2.a(if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f)
            target.e(Math.signum(flingInfo.a) * point.b * flingInfo.b / duration * 1000.0f, i)
        }
        return second as r_2?
            ?: throw UninitializedPropertyAccessException("lateinit property velocityVector has not been initialized")
    }

    override fun toString(): String {
        return when (kind) {
            3 -> "horizontal=" + (first as X_2) + "; vertical=" + (owner as X_2)
            else -> super.toString()
        }
    }
}
