/*
 * Shows a list in a six-column grid with a hero panel above it that describes one item. onCreate
 * runs first: it reads the slug, user and title arguments and starts the view model's load at most
 * once per view model. onViewCreated then binds the views and builds the grid adapter. It hands
 * the adapter and the content, loading and error views to the view model's observeGrid, which
 * drives them from there. The adapter gets two fragment callbacks: one fills the hero panel, and
 * the other sends the item's id to the parent as a fragment result.
 */
package com.player.janky.ui.trakt

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.player.janky.R
import com.player.janky.ui.test.HeroSlide

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

import prefs.ThemePreferences

import trakt.GridSpacingDecoration
import trakt.TraktListUiState
import trakt.TraktListViewModel

import grid.HeroGridAdapter

@AndroidEntryPoint
class TraktListBrowseFragment : Fragment(R.layout.fragment_trakt_list_browse) {

    /**
     * Hilt injects this when the fragment attaches, so it is ready before onViewCreated reads it.
     */
    @Inject lateinit var themePreferences: ThemePreferences

    private lateinit var contentView: View
    private lateinit var loadingView: View
    private lateinit var grid: RecyclerView
    private lateinit var errorView: TextView
    private lateinit var heroBodyView: View
    private lateinit var heroEmptyView: View
    private lateinit var heroBackdropBox: View
    private lateinit var heroBackdropView: AppCompatImageView
    private lateinit var heroLogoView: AppCompatImageView
    private lateinit var heroTitleView: TextView
    private lateinit var heroMetaView: TextView
    private lateinit var heroGenresView: TextView
    private lateinit var heroOverviewView: TextView
    private lateinit var gridAdapter: HeroGridAdapter
    private val viewModel: TraktListViewModel by viewModels()

    /**
     * Read once per view creation, so a theme change does not recolour an adapter that already
     * exists.
     */
    private var accentColor: Int = 0
    private var listSlug: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        accentColor = themePreferences.theme.value.accentColor
        contentView = view.findViewById(R.id.trakt_list_content)
        loadingView = view.findViewById(R.id.trakt_list_loading)
        grid = view.findViewById(R.id.trakt_list_grid)
        errorView = view.findViewById(R.id.trakt_list_error)
        heroBodyView = view.findViewById(R.id.trakt_list_hero_body)
        heroEmptyView = view.findViewById(R.id.trakt_list_hero_empty)
        heroBackdropBox = view.findViewById(R.id.trakt_list_hero_backdrop_box)
        heroBackdropView = view.findViewById(R.id.trakt_list_hero_backdrop)
        heroLogoView = view.findViewById(R.id.trakt_list_hero_logo)
        heroTitleView = view.findViewById(R.id.trakt_list_hero_title)
        heroMetaView = view.findViewById(R.id.trakt_list_hero_meta)
        heroGenresView = view.findViewById(R.id.trakt_list_hero_genres)
        heroOverviewView = view.findViewById(R.id.trakt_list_hero_overview)
        // This runs on every layout pass. The size check stops layoutParams from being set again
        // when nothing changed, because each set requests another layout.
        heroBackdropBox.viewTreeObserver.addOnGlobalLayoutListener {
            // Keep the backdrop image sized to its container
            val params = heroBackdropView.layoutParams
            if (params.width != heroBackdropBox.width || params.height != heroBackdropBox.height) {
                params.width = heroBackdropBox.width
                params.height = heroBackdropBox.height
                heroBackdropView.layoutParams = params
            }
        }

        // These method references touch the fragment's view fields, so the adapter must live no
        // longer than the view.
        gridAdapter = HeroGridAdapter(accentColor, ::navigateToInfo, ::renderHero)
        grid.layoutManager = GridLayoutManager(requireContext(), 6)
        grid.adapter = gridAdapter
        // With no animator, items change in place without animated transitions.
        grid.itemAnimator = null
        grid.addItemDecoration(GridSpacingDecoration())
        // This uses the view lifecycle scope, so observing stops when the view is destroyed while
        // the view model and its data stay alive.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.observeGrid(viewLifecycleOwner, gridAdapter, contentView, loadingView, errorView) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, nothing is loaded and the state keeps its default.
        val args = arguments ?: return
        val model = viewModel
        // A missing key becomes an empty string, and an empty slug is still passed to loadList.
        val slug = args.getString("slug").orEmpty()
        val user = args.getString("user").orEmpty()
        val title = args.getString("title").orEmpty()
        // The view model outlives recreation, so the list is only loaded once
        if (!model.initialized) {
            model.initialized = true
            // The title and loading flag go into the state before loadList starts, so observers
            // see them first.
            model.state.value = TraktListUiState(title = title, isLoading = true)
            // A blank user falls back to the default list owner
            val owner = user.ifBlank { null } ?: "example-curator"
            // The load runs in viewModelScope, so a configuration change does not cancel it.
            model.viewModelScope.launch { model.loadList(owner, slug) }
        }
    }

    private fun navigateToInfo(slide: HeroSlide) {
        // The parent must listen on "open_info" and read the "id" key for this to open anything.
        parentFragmentManager.setFragmentResult("open_info", bundleOf("id" to slide.id))
    }

    private fun renderHero(slide: HeroSlide) {
        // Swaps the empty placeholder for the body; the backdrop and logo images are not set here.
        heroEmptyView.visibility = View.GONE
        heroBodyView.visibility = View.VISIBLE
        heroTitleView.text = slide.title
        heroMetaView.text = slide.meta
        heroGenresView.text = slide.genres
        heroOverviewView.text = slide.overview
    }

    companion object

}
