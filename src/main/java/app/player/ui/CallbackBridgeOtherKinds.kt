/*
 * One class stands in for several single-method callback interfaces from media3, the database
 * config and the insets setup. Each instance pairs an integer kind with a holder object, and every
 * override casts holder to the one type its use needs and forwards the call's arguments to it. A
 * holder of the wrong type therefore fails with ClassCastException only when the callback first
 * fires. Where one interface serves two uses (ListenerSet.Event, Consumer), kind picks the branch,
 * and only onApplyInsets writes state, into the TransitionHost it holds.
 */
package app.player.ui

// Out of the build: CallbackBridge's members other than kind 0's, which copy media3 and Room
// internals (nothing constructs them) and serve app/transition/TransitionHost (kind 13), itself
// out of the build.

import android.content.Context
import android.view.View
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.container.ReorderingSeiMessageQueue
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadException
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.media3.extractor.ts.SeiReader
import app.config.DatabaseConfig
import app.config.OpenHelper
import app.config.OpenHelperFactory
import app.database.DatabaseOpenHelper
import app.graphics.RectPair
import app.registry.ObserverRegistry
import app.setup.InsetsListener
import app.setup.SetupWindowInsets
import app.subtitle.CuesSink
import app.transition.TransitionHost
import app.transition.TransitionItem

/**
 * kind is read only by invoke and accept; holder is never replaced, so one instance serves one
 * target for its whole life.
 */
class CallbackBridgeOtherKinds(val kind: Int,val holder: Any) :
    ListenerSet.Event<Any>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    BinarySearchSeeker.SeekTimestampConverter,
    Consumer<Any?>,
    ReorderingSeiMessageQueue.SeiConsumer,
    OpenHelperFactory,InsetsListener {

    override fun onApplyInsets(view: View,windowInsets: SetupWindowInsets): SetupWindowInsets {
        val activity = holder as TransitionHost

        val insets = windowInsets.impl
        // Start pairs the currently visible insets of the two type masks; end pairs the same two
        // masks regardless of visibility.
        val newStart = RectPair.combine(insets.getInsets(519), insets.getInsets(64))
        val newEnd = RectPair.combine(insets.getInsetsIgnoringVisibility(519), insets.getInsetsIgnoringVisibility(64))
        // Only update if something changed
        if (newStart != activity.startState || newEnd != activity.endState) {
            activity.startState = newStart
            activity.endState  = newEnd
            val transitions = activity.transitions
            // Every element gets the new pair and rebinds, from the last index down to the first;
            // an element that is not a TransitionItem makes the cast throw.
            for (i in transitions.size - 1 downTo 0) {
                (transitions[i] as TransitionItem).apply {
                    from = newStart; to = newEnd
                    bindContent()
                }
            }
        }
        // The insets are returned as received, whether or not anything was updated.
        return windowInsets
    }

    override fun invoke(listener: Any) {
        when(kind) {
            1 -> {
                // Kind 1 passes holder as a MediaSource; every other kind passes it as a
                // PreloadException, each together with the listener.
                BasePreloadManager.a(holder as MediaSource, listener as BasePreloadManager.Listener)}
            else -> BasePreloadManager.e(holder as PreloadException, listener as BasePreloadManager.Listener)}
    }

    override fun accept(t: Any?) {
        when(kind) {
            // Kind 6 hands the cues to SubtitleExtractor.a along with holder; any other kind gives
            // them straight to holder's onCues.
            6 -> {SubtitleExtractor.a(holder as SubtitleExtractor,t as CuesWithTiming)}
            else -> {(holder as CuesSink).onCues(t as CuesWithTiming)}
        }
    }

    override fun consume(pts: Long, seiBuffer: ParsableByteArray) {
        SeiReader.a(holder as SeiReader, pts,seiBuffer)
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(
        rendererType: Int,
        group: TrackGroup,
        params: IntArray,
    ): List<Nothing> {
        // The cast to List<Nothing> is unchecked and erased, so it cannot fail here; a mismatched
        // element type would surface only where an element is read.
        return DefaultTrackSelector.a(holder as DefaultTrackSelector.Parameters,rendererType,group,params) as List<Nothing>
    }

    override fun createOpenHelper(
        config: DatabaseConfig
    ): OpenHelper {
        val context = holder as Context; val callback = config.callback; val name = config.name
        // A null or empty name throws IllegalArgumentException before any helper is built.
        require(!name.isNullOrEmpty()) {
            "Must set a non-null database name to a configuration that uses the no backup directory."
        }
        val factory = DatabaseOpenHelper(context, name, callback,
            true,
            true
        )
        return factory
    }

    override fun timeUsToTargetTime(timeUs: Long): Long {
        // Microsecond timestamps become FLAC sample numbers taken from the stream metadata, the
        // target units the binary search seek compares.
        return (holder as FlacStreamMetadata).getSampleNumber(timeUs)
    }

    override fun createAdaptiveTrackSelection(
        definition: ExoTrackSelection.Definition
    ): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(holder as RandomTrackSelection.Factory,definition)
    }

    fun unregister() {
        // The bare cast checks that holder is a two-argument function, throwing ClassCastException
        // otherwise, before the lock is taken.
        holder as Function2<*, *, *>
        // Under the registry lock, a new list without holder replaces observers; for example, [f,
        // g, f] minus f gives [g, f].
        synchronized(ObserverRegistry.lock) {
            // Removes only the first registration of this observer.
            ObserverRegistry.observers = (ObserverRegistry.observers as List<Any?>) - holder
        }
    }

}
