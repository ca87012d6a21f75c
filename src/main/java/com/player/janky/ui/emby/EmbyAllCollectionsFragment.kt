/*
 * Shows every Emby collection in an eight-span grid, with a letter rail for jumping, a placeholder
 * when the list is empty, and a removable overlay. onCreate starts the view model's load once.
 * onViewCreated then wires the views, and two collectors on the view model's state feed the
 * adapter and the placeholder visibility. The overlay fields are shared state: scrolling or
 * pressing back removes the overlay and returns focus to the grid. Back is passed on to the
 * activity only when no overlay is showing.
 */
package com.player.janky.ui.emby

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import collections.CollectionsAdapter
import collections.EmbyAllCollectionsViewModel
import com.player.janky.R
import core.ImageLoader
import core.ThemePreferences
import dagger.hilt.android.AndroidEntryPoint
import decoration.GridSpacingItemDecoration
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import widgets.LetterRail

@AndroidEntryPoint
class EmbyAllCollectionsFragment :
    Fragment(R.layout.fragment_emby_all_collections) {

    /**
     * Scoped to the fragment, so the view model's started flag and loaded state outlive view
     * recreation.
     */
    private val viewModel: EmbyAllCollectionsViewModel by viewModels()

    @Inject lateinit var themePreferences: ThemePreferences
    @Inject lateinit var imageLoader: ImageLoader

    private lateinit var grid: RecyclerView
    private lateinit var letterRail: LinearLayout
    private lateinit var placeholder: View
    private lateinit var placeholderWordmark: ImageView
    private lateinit var placeholderMessage: TextView
    private lateinit var adapter: CollectionsAdapter

    /**
     * Set in onViewCreated before the letter rail and adapter receive it.
     */
    private var accentColor = 0

    /**
     * Non-null while an overlay is attached; removeOverlay clears this field and the anchor
     * together.
     */
    private var overlayContainer: FrameLayout? = null
    private var overlayAnchor: View? = null

    private var navigator: Job? = null
    private var selectedIds: Set<String> = emptySet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Start loading only once per view model instance.
        val vm = viewModel
        // The flag lives in the view model, so a recreated fragment that reuses the same instance
        // skips a second load.
        if (vm.started) return
        vm.started = true
        // Launched in viewModelScope, so the load keeps running while the view model survives,
        // even if this fragment is destroyed.
        vm.viewModelScope.launch { vm.loadCollections() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read once per view creation; later settings changes do not reach the rail or adapter
        // until the view is rebuilt.
        accentColor = themePreferences.settings.value.accentColor
        grid = view.findViewById(R.id.emby_all_collections_grid)
        letterRail = view.findViewById(R.id.emby_all_collections_letter_rail)
        placeholder = view.findViewById(R.id.emby_all_collections_placeholder)
        placeholderWordmark = view.findViewById(R.id.emby_all_collections_placeholder_wordmark)
        placeholderMessage = view.findViewById(R.id.emby_all_collections_placeholder_message)
        placeholderWordmark.imageTintList = ColorStateList.valueOf(Color.WHITE)

        // Picking a rail entry jumps the grid straight to the index the rail supplies, without
        // smooth scrolling.
        LetterRail.bind(letterRail, accentColor) { index -> grid.scrollToPosition(index) }

        grid.layoutManager = GridLayoutManager(requireContext(), 8)
        // With no item animator, resubmitted lists redraw without change animations.
        grid.itemAnimator = null
        grid.setPreserveFocusAfterLayout(false)

        // Gap: 12dp horizontal, 16dp vertical.
        val d = resources.displayMetrics.density
        val hGap = (12 * d).toInt()
        val vGap = (16 * d).toInt()
        grid.addItemDecoration(GridSpacingItemDecoration(hGap, vGap, 1))

        adapter = CollectionsAdapter(
            accentColor,
            { item -> viewModel.openCollection(item) },
            { item -> viewModel.showActions(item) },
            { position -> viewModel.onFocused(position) },
        )
        grid.adapter = adapter

        grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll, however small, dismisses an open overlay.
                if (overlayContainer != null) removeOverlay()
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // Each state emission resubmits the full list together with the current selection set.
            viewModel.state.collect { state -> adapter.submit(state.items, selectedIds) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                placeholder.visibility = if (state.items.isEmpty()) View.VISIBLE else View.GONE
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (overlayContainer != null) {
                removeOverlay()
            } else {
                // The callback is disabled first so that the re-dispatched back press goes to the
                // next handler instead of looping back here.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun removeOverlay() {
        val ov = overlayContainer ?: return
        (ov.parent as? ViewGroup)?.removeView(ov)
        overlayContainer = null
        // Focus is requested through the anchor's message queue, so it runs after the removal is
        // processed; if no anchor was set, focus is not moved.
        overlayAnchor?.post { grid.requestFocus() }
        overlayAnchor = null
    }

    companion object {

    }
}
