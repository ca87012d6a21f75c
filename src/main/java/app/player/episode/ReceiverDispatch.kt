/*
 * Routes a one-argument call to one of many receiver actions picked by caseIndex, so a single
 * FunctionReference subclass can stand for many bound references. invoke casts both the argument
 * and the inherited receiver to the types its case expects. Most cases write into view-model
 * state, many through a read-copy-retry loop on uiState. Case 2 turns a key event into committed
 * text or an edit command and returns whether it was consumed; case 8 reacts to focus changes;
 * every case but 2 returns Unit.
 */
package app.player.episode

import F.q0_2
import Q.W_2
import V0.P_2
import android.view.KeyCharacterMap
import app.telladex.PairingUiState
import app.telladex.PairingViewModel
import app.history.ui.SearchViewModel
import app.login.LoginUiState
import app.login.LoginViewModel
import app.vod.playlist.VodViewModel
import com.player.janky.data.remote.tmdb.TmdbEpisode
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Ref
import r4.h0

// adapts a `(p) -> R` receiver function for FunctionReference.invoke(Any):Any;
// caseIndex selects which target the reference stands for
class ReceiverDispatch(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    val caseIndex: Int,
) : FunctionReference(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    /**
     * Casts p0 to the argument type for this caseIndex and the receiver to that case's owner type,
     * so a caseIndex paired with another receiver type fails with ClassCastException. Any index
     * outside 0 to 18 lands in the else branch.
     */
    override fun invoke(p0: Any?): Any? =
        when (caseIndex) {
            0 -> {
                // The episode goes straight to l on pendingFocusedEpisode, with no check of its
                // fields.
                val episode = p0 as TmdbEpisode
                (receiver as SeriesDetailViewModel).pendingFocusedEpisode.l(episode)
                Unit
            }
            1 -> {
                val text = p0 as String
                val query = (receiver as SearchViewModel).query
                // The new text is the second argument, with null passed first.
                query.m(null, text)
                Unit
            }
            2 -> {
                val keyEvent = (p0 as C0.b_2).a
                val keyInput = receiver as q0_2
                val action = keyEvent.action
                // Starts as true so a handled commit or command reports the event as consumed
                // unless a branch below clears it.
                var consumed = true
                val commitCommand: a1.a_2?
                if (action == 0 && !Character.isISOControl(keyEvent.unicodeChar)) {
                    val deadKeys = keyInput.i
                    val unicodeChar = keyEvent.unicodeChar
                    val codePoint: Int?
                    // the top bit marks a dead key; it is held until the next character arrives
                    if ((Int.MIN_VALUE and unicodeChar) != 0) {
                        // The character without its top bit is stored, and nothing is committed
                        // for this key.
                        deadKeys.a = unicodeChar and 0x7fffffff
                        codePoint = null
                    } else {
                        val pendingDeadChar = deadKeys.a
                        // A stored dead key is cleared on the next character either way.
                        // getDeadChar returns 0 when the pair has no combined form; then the plain
                        // character is committed and the dead key is dropped. An accent followed
                        // by a letter that has a combined form commits only that combined letter.
                        if (pendingDeadChar != null) {
                            deadKeys.a = null
                            val deadChar = KeyCharacterMap.getDeadChar(pendingDeadChar, unicodeChar)
                            val combined: Int? = if (deadChar == 0) null else deadChar
                            codePoint = combined ?: unicodeChar
                        } else {
                            codePoint = unicodeChar
                        }
                    }
                    commitCommand = if (codePoint != null) {
                        // appendCodePoint turns a code point above 0xFFFF into a surrogate pair
                        // instead of cutting it to one char.
                        val text = StringBuilder().appendCodePoint(codePoint).toString()
                        a1.a_2(text, 1)
                    } else {
                        null
                    }
                } else {
                    commitCommand = null
                }
                val selectionState = keyInput.f
                val editable = keyInput.d
                if (commitCommand != null) {
                    // Text is applied only when editable is true; otherwise the event is reported
                    // unconsumed. selectionState.a is reset only after a commit.
                    if (editable) {
                        keyInput.a(listOf(commitCommand))
                        selectionState.a = null
                    } else {
                        consumed = false
                    }
                } else if (C0.c_2.c(keyEvent) == 2) {
                    val command = keyInput.j.a(keyEvent)
                    // A command whose d flag is set runs only when editable; other commands run
                    // either way.
                    if (command != null && (!command.d || editable)) {
                        // The command action may clear this ref while it runs, and its final value
                        // becomes the result.
                        val consumedRef = Ref.BooleanRef()
                        consumedRef.element = true
                        val commandAction = KeyCommandAction(command, keyInput, consumedRef, 8)
                        val layout = keyInput.a.d()
                        val value = keyInput.c
                        val offsetMapping = keyInput.g
                        // The action works on this object, built from the current value, offset
                        // mapping, layout and selection state, not on keyInput.c itself.
                        val selection = W_2(value, offsetMapping, layout, selectionState)
                        commandAction.invoke(selection)
                        // keyInput.k is called only when the object's f or g no longer match the
                        // value's b or a, so a command that changes neither sends no update.
                        if (!P_2.b(selection.f, value.b) || selection.g != value.a) {
                            val selectionRange = selection.f
                            val newValue = a1.w_2.a(value, selection.g, selectionRange, 4)
                            keyInput.k.invoke(newValue)
                        }
                        // The e flag on h is set after any command that ran, whether or not the
                        // value changed.
                        val history = keyInput.h
                        if (history != null) {
                            history.e = true
                        }
                        consumed = consumedRef.element
                    } else {
                        consumed = false
                    }
                } else {
                    consumed = false
                }
                consumed
            }
            3 -> {
                val text = p0 as String
                val viewModel = receiver as PairingViewModel
                // Reads the current state, builds a copy holding text, and repeats with a fresh
                // read until k returns true for that read value and copy. Cases 4, 10 to 12, 14,
                // 15, 17, 18 and the else branch use the same loop.
                do {
                    val uiState = viewModel.uiState
                    val value = uiState.getValue()
                } while (!uiState.k(value, PairingUiState.`copy$default`(value as PairingUiState, null, text, null, null, 61)))
                Unit
            }
            4 -> {
                // Like case 3, except text is the third copy$default argument rather than the
                // second.
                val text = p0 as String
                val viewModel = receiver as PairingViewModel
                do {
                    val uiState = viewModel.uiState
                    val value = uiState.getValue()
                } while (!uiState.k(value, PairingUiState.`copy$default`(value as PairingUiState, null, null, text, null, 59)))
                Unit
            }
            5 -> {
                val text = p0 as String
                (receiver as VodViewModel).query.l(text)
                Unit
            }
            6 -> {
                val packedValue = (p0 as q0.b_2).a_4
                val node = receiver as L.h
                // The result is cast to nullable M.f_2; when it is null nothing is started.
                val target = K0.k_2.h(node, M.g_2.a) as M.f_2?
                if (target != null) {
                    val onResult = L.f_2(node, packedValue)
                    // r4.A_2.u gets node.y0() and an L.g_2 built from the node, packedValue,
                    // target and the L.f_2 made above.
                    r4.A_2.u(node.y0(), null, null, L.g_2(node, packedValue, target, onResult, null), 3)
                }
                Unit
            }
            7 -> {
                val callback = p0 as Function1<*, *>
                (receiver as H.a_2).b.a(callback)
                Unit
            }
            8 -> {
                val focused = p0 as Boolean
                val node = receiver as r.E_2
                // Gaining focus only calls S0; losing focus ends with the map cleared and H set to
                // null.
                if (focused) {
                    node.S0()
                } else {
                    val interactionSource = node.t_3
                    val interactions = node.F
                    // When t_3 is null no r.i_2 or r.j_2 calls are made, but the map and H are
                    // still cleared below.
                    if (interactionSource != null) {
                        // walk the full slots of the map's metadata groups
                        val values = interactions.c
                        val metadata = interactions.a
                        // Each Long packs 8 one-byte slots; lastIndex is size minus 2 and the walk
                        // stops after that index, and an array shorter than 2 skips it.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                // A group that fails this test is skipped without looking at its
                                // bytes.
                                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // For i below lastIndex, i - lastIndex is negative, its
                                    // inverse is non-negative and the shift gives 0, so count is
                                    // 8; at i equal to lastIndex, the inverse of 0 is -1, the
                                    // shift gives 1 and count is 7.
                                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until count) {
                                        // A low byte below 128 marks a full slot; its value sits
                                        // at i shl 3 plus j, so i = 2, j = 3 reads index 19.
                                        if ((slot and 0xffL) < 128L) {
                                            val press = values[(i shl 3) + j] as v.n_2
                                            r4.A_2.u(node.y0(), null, null, r.i_2(node, press, null), 3)
                                        }
                                        slot = slot shr 8
                                    }
                                    // count is 7 only for the last group, so this break ends the
                                    // walk there.
                                    if (count != 8) {
                                        break
                                    }
                                }
                                if (i == lastIndex) {
                                    break
                                }
                                i++
                            }
                        }
                        // After the map's entries, the separate press held in H also gets an r.j_2
                        // call when present.
                        val press = node.H
                        if (press != null) {
                            r4.A_2.u(node.y0(), null, null, r.j_2(node, press, null), 3)
                        }
                    }
                    // Clearing happens only after every r.i_2 and r.j_2 call has been handed to
                    // r4.A_2.u.
                    interactions.a()
                    node.H = null
                }
                Unit
            }
            9 -> {
                val error = p0 as Throwable
                (receiver as h0).k(error)
                Unit
            }
            10 -> {
                // Same retry loop as case 3 on LoginViewModel, with source as copy$default's first
                // field argument.
                val source = p0 as LoginUiState.Source
                val viewModel = receiver as LoginViewModel
                do {
                    val uiState = viewModel.uiState
                    val value = uiState.getValue()
                    val current = value as LoginUiState
                } while (!uiState.k(value, LoginUiState.`copy$default`(current, source, null, null, null, null, null, null, false, false, null, false, null, null, false, false, null, 61438)))
                Unit
            }
            11 -> {
                val checked = p0 as Boolean
                val uiState = (receiver as LoginViewModel).uiState
                do {
                    val value = uiState.getValue()
                    val current = value as LoginUiState
                } while (!uiState.k(value, LoginUiState.`copy$default`(current, null, null, null, null, null, null, null, checked, false, null, false, null, null, false, false, null, 65407)))
                Unit
            }
            12 -> {
                val checked = p0 as Boolean
                val uiState = (receiver as LoginViewModel).uiState
                do {
                    val value = uiState.getValue()
                } while (!uiState.k(value, LoginUiState.`copy$default`(value as LoginUiState, null, null, null, null, null, null, null, false, checked, null, false, null, null, false, false, null, 65279)))
                Unit
            }
            // Cases 13 and 16 make the same call, so two indexes reach onTextChanged with no retry
            // loop.
            13 -> {
                (receiver as LoginViewModel).onTextChanged(p0 as String)
                Unit
            }
            14 -> {
                val text = p0 as String
                val viewModel = receiver as LoginViewModel
                do {
                    val uiState = viewModel.uiState
                    val value = uiState.getValue()
                    val current = value as LoginUiState
                } while (!uiState.k(value, LoginUiState.`copy$default`(current, null, null, null, null, text, null, null, false, false, null, false, null, null, false, false, null, 65519)))
                Unit
            }
            15 -> {
                val text = p0 as String
                val viewModel = receiver as LoginViewModel
                do {
                    val uiState = viewModel.uiState
                    val value = uiState.getValue()
                    val current = value as LoginUiState
                } while (!uiState.k(value, LoginUiState.`copy$default`(current, null, null, null, null, null, text, null, false, false, null, false, null, null, false, false, null, 65503)))
                Unit
            }
            16 -> {
                (receiver as LoginViewModel).onTextChanged(p0 as String)
                Unit
            }
            17 -> {
                val text = p0 as String
                val viewModel = receiver as LoginViewModel
                do {
                    val uiState = viewModel.uiState
                    val value = uiState.getValue()
                    val current = value as LoginUiState
                } while (!uiState.k(value, LoginUiState.`copy$default`(current, null, text, null, null, null, null, null, false, false, null, false, null, null, false, false, null, 65533)))
                Unit
            }
            18 -> {
                val text = p0 as String
                val viewModel = receiver as LoginViewModel
                do {
                    val uiState = viewModel.uiState
                    val value = uiState.getValue()
                    val current = value as LoginUiState
                } while (!uiState.k(value, LoginUiState.`copy$default`(current, null, null, text, null, null, null, null, false, false, null, false, null, null, false, false, null, 65531)))
                Unit
            }
            else -> {
                // Any caseIndex not matched above, 19 included, runs this branch, casting p0 to
                // String and the receiver to LoginViewModel.
                val text = p0 as String
                val viewModel = receiver as LoginViewModel
                do {
                    val uiState = viewModel.uiState
                    val value = uiState.getValue()
                    val current = value as LoginUiState
                } while (!uiState.k(value, LoginUiState.`copy$default`(current, null, null, null, text, null, null, null, false, false, null, false, null, null, false, false, null, 65527)))
                Unit
            }
        }
}
