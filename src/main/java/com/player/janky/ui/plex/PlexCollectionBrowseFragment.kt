/*
 * Shows a Plex collection as a six-column poster grid with a hero panel, a letter rail and a sort
 * menu. onCreate seeds the fragment's view model from its arguments once and starts the load.
 * onViewCreated finds the views, styles the sort pill and wires adapters and listeners so clicks,
 * focus, scrolling and letter jumps go to the view model; it collects the view model's state to
 * set the title. Opening the sort menu shows a scrim and remembers the focused view, and
 * hideSortMenu hands focus back to that view. bindHeroSlide fills the hero area from a HeroSlide
 * and loads the backdrop and logo through Coil.
 */
package com.player.janky.ui.plex

import adapter.CollectionAdapter
import decoration.GridSpacingDecoration
import drawable.RoundedBackgrounds
import plex.CollectionQuery
import plex.PlexCollectionViewModel
import preferences.BrowsePreferences
import preferences.ThemePreferences
import rail.LetterRail

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.imageLoader
import coil.load
import coil.request.ImageRequest

import com.player.janky.R
import com.player.janky.ui.test.HeroSlide

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PlexCollectionBrowseFragment : Fragment(R.layout.fragment_plex_collection_browse) {

    companion object

    /**
     * Scoped to this fragment through viewModels(), so it outlives configuration changes;
     * onCreate's initialized check depends on that to seed and load only once.
     */
    private val vm: PlexCollectionViewModel by viewModels()

    @Inject lateinit var themePreferences: ThemePreferences
    @Inject lateinit var browsePreferences: BrowsePreferences
    /**
     * Set from the theme in onViewCreated and passed to the letter rail, both adapters and the
     * spinner tint; it stays 0 until then.
     */
    private var accentColor = 0

    private lateinit var titleBar: TextView
    private lateinit var grid: RecyclerView
    private lateinit var placeholderView: View
    private lateinit var placeholderWordmark: ImageView
    private lateinit var placeholderMessage: TextView
    private lateinit var refreshingPill: View
    private lateinit var sortButton: TextView
    private lateinit var sortScrim: View
    private lateinit var sortList: RecyclerView
    private lateinit var sortAdapter: CollectionAdapter
    private lateinit var heroBody: View
    private lateinit var heroEmpty: View
    private lateinit var heroBackdropBox: View
    private lateinit var heroBackdrop: AppCompatImageView
    private lateinit var heroTitle: TextView
    private lateinit var heroLogo: AppCompatImageView
    private lateinit var heroMeta: TextView
    private lateinit var heroGenres: TextView
    private lateinit var heroOverview: TextView
    private lateinit var heroBadges: LinearLayout
    private lateinit var gridAdapter: CollectionAdapter

    private var stateJob: Job? = null
    private var focusJob: Job? = null
    private var currentSortKey: String? = null
    /** View focused before the sort list opened; focus returns to it when the list closes. */
    private var sortReturnView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the view model is neither seeded nor loaded from here.
        val args = arguments ?: return
        val viewModel = vm
        // Missing arguments become empty strings, so the view model never receives null for these
        // fields.
        val serverUri = args.getString("server_uri") ?: ""
        val token = args.getString("token") ?: ""
        val ratingKey = args.getString("rating_key") ?: ""
        val title = args.getString("title") ?: ""
        // The view model only takes the arguments the first time.
        if (!viewModel.initialized) {
            // The flag is set before load(), so a recreated fragment that gets the same view model
            // skips both the seeding and the reload.
            viewModel.initialized = true
            viewModel.serverUri = serverUri
            viewModel.token = token
            viewModel.ratingKey = ratingKey
            // Only the title is known at this point; the state collector in onViewCreated shows it
            // in the title bar.
            viewModel.state.value = CollectionQuery(title)
            viewModel.load()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads the theme once per view; later theme changes are not observed here.
        val themeColors = themePreferences.colors.value
        accentColor = themeColors.accent

        titleBar = view.findViewById(R.id.plex_collection_title_bar)
        grid = view.findViewById(R.id.plex_collection_grid)
        placeholderView = view.findViewById(R.id.plex_collection_placeholder)
        placeholderWordmark = view.findViewById(R.id.plex_collection_placeholder_wordmark)
        placeholderMessage = view.findViewById(R.id.plex_collection_placeholder_message)
        refreshingPill = view.findViewById(R.id.plex_collection_refreshing_pill)
        heroBody = view.findViewById(R.id.plex_collection_hero_body)
        heroEmpty = view.findViewById(R.id.plex_collection_hero_empty)
        heroBackdropBox = view.findViewById(R.id.plex_collection_hero_backdrop_box)
        heroBackdrop = view.findViewById(R.id.plex_collection_hero_backdrop)
        heroTitle = view.findViewById(R.id.plex_collection_hero_title)
        heroLogo = view.findViewById(R.id.plex_collection_hero_logo)
        heroMeta = view.findViewById(R.id.plex_collection_hero_meta)
        heroGenres = view.findViewById(R.id.plex_collection_hero_genres)
        heroOverview = view.findViewById(R.id.plex_collection_hero_overview)
        heroBadges = view.findViewById(R.id.plex_collection_hero_badges)
        val letterRail = view.findViewById<LinearLayout>(R.id.plex_collection_letter_rail)
        LetterRail.bind(letterRail, accentColor) { letter -> vm.jumpToLetter(letter) }

        sortButton = view.findViewById(R.id.plex_collection_sort_button)
        sortScrim = view.findViewById(R.id.plex_collection_sort_scrim)
        sortList = view.findViewById(R.id.plex_collection_sort_list)

        val dm = resources.displayMetrics
        // A 999dp corner radius is far more than half of any pill height, so the ends draw as full
        // semicircles.
        val sortPillBg = RoundedBackgrounds.roundedRect(999f * dm.density, 0, Color.BLACK).also {
            it.setStroke((1.5f * dm.density).toInt(), Color.WHITE)
        }
        val sortPillBgFocused = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 999f * dm.density
            setColor(Color.WHITE)
        }
        // StateListDrawable uses the first state set that matches, and the empty set matches
        // everything, so the focused entry must come first; the colour list below follows the same
        // order.
        sortButton.background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), sortPillBgFocused)
            addState(intArrayOf(), sortPillBg)
        }
        // Focused: black text on a white pill. Unfocused: white text on a black pill with a white
        // outline.
        sortButton.setTextColor(ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf()),
            intArrayOf(Color.BLACK, Color.WHITE),
        ))
        sortButton.setOnClickListener {
            // Must be captured before focus moves into the sort list, or hideSortMenu would return
            // focus to a sort row.
            sortReturnView = requireActivity().currentFocus
            sortScrim.visibility = View.VISIBLE
            // Posted so the rows exist after layout; if the list is empty, getChildAt returns null
            // and nothing takes focus.
            sortList.post { sortList.getChildAt(0)?.requestFocus() }
        }
        sortScrim.setOnClickListener { hideSortMenu() }
        // Picking a key closes the menu first, so focus goes back, and then asks the view model to
        // re-sort.
        sortAdapter = CollectionAdapter(accentColor) { key -> hideSortMenu(); vm.setSort(key) }
        sortList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        sortList.adapter = sortAdapter
        sortList.itemAnimator = null

        // Keeps the hero text centred over the backdrop box.
        heroBackdropBox.viewTreeObserver.addOnGlobalLayoutListener {
            // Runs on every layout pass. Example: a 400px box and a 300px body give a 50px offset;
            // a body taller than the box gets a negative offset and moves up.
            heroBody.translationY = (heroBackdropBox.height - heroBody.height) / 2f
        }

        placeholderWordmark.imageTintList = ColorStateList.valueOf(Color.WHITE)
        view.findViewById<ProgressBar>(R.id.plex_collection_refreshing_spinner).indeterminateTintList =
            ColorStateList.valueOf(accentColor)

        // The span of 6 must match the column count given to GridSpacingDecoration below.
        grid.layoutManager = GridLayoutManager(requireContext(), 6)
        grid.itemAnimator = null
        grid.setPreserveFocusAfterLayout(false)
        val dp = resources.displayMetrics.density
        // Spacing is given in dp and converted to pixels; at density 2.0 this is 24px and 32px.
        grid.addItemDecoration(GridSpacingDecoration(
            (12 * dp).toInt(),
            (16 * dp).toInt(),
            6,
        ))
        // The first callback handles item clicks and the second handles focus changes; both go
        // straight to the view model.
        gridAdapter = CollectionAdapter(
            accentColor,
            { vm.navigateToItem(it) },
            { vm.setFocusedItem(it) },
        )
        grid.adapter = gridAdapter
        grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Every scroll event is reported to the view model, with no filtering on dx or dy.
                vm.onScroll()
            }
        })

        // Tied to the view lifecycle, so collection stops when the view is destroyed; only the
        // title is applied from each state.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.state.collect { state ->
                titleBar.text = state.title
            }
        }

        // Bound to viewLifecycleOwner, so the callback is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (sortScrim.visibility == View.VISIBLE) {
                hideSortMenu()
            } else {
                // The callback disables itself before re-dispatching, otherwise onBackPressed
                // would call it again instead of reaching the next handler.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * If nothing was focused when the menu opened, ret is null and no focus is requested; clearing
     * the field drops the view reference.
     */
    private fun hideSortMenu() {
        sortScrim.visibility = View.GONE
        val ret = sortReturnView
        // Posted so the request runs after the scrim is gone.
        ret?.post { ret.requestFocus() }
        sortReturnView = null
    }

    /**
     * When placeholderTitle is true and there is no logo URL, title and logo both stay INVISIBLE,
     * which keeps their space in the layout.
     */
    private fun bindHeroSlide(slide: HeroSlide, placeholderTitle: Boolean) {
        heroEmpty.visibility = View.GONE
        heroBody.visibility = View.VISIBLE
        // The fallback is used only when backdropUrl is null; a blank backdropUrl is still chosen
        // and then clears the image.
        val imgUrl = slide.backdropUrl ?: slide.fallbackImageUrl
        if (imgUrl != null && imgUrl.isNotBlank()) {
            heroBackdrop.load(imgUrl)
        } else heroBackdrop.setImageDrawable(null)

        heroTitle.text = slide.title
        // Clears the previous slide's logo so it is not shown while the new one loads.
        heroLogo.setImageDrawable(null)
        val clearArt = slide.logoUrl
        if (placeholderTitle && clearArt.isNullOrBlank()) {
            heroTitle.visibility = View.INVISIBLE
            heroLogo.visibility = View.INVISIBLE
        } else if (!clearArt.isNullOrBlank()) {
            // Both stay hidden until Coil reports back. On success the logo shows and the title is
            // removed; on error the title shows instead.
            heroTitle.visibility = View.INVISIBLE
            heroLogo.visibility = View.INVISIBLE
            val context = heroLogo.context
            val request = ImageRequest.Builder(context)
                .data(clearArt)
                .target(heroLogo)
                .listener(
                    onSuccess = { _, _ ->
                        heroTitle.visibility = View.GONE
                        heroLogo.visibility = View.VISIBLE
                    },
                    onError = { _, _ ->
                        heroTitle.visibility = View.VISIBLE
                        heroLogo.visibility = View.GONE
                    },
                )
                .build()
            context.imageLoader.enqueue(request)
        } else {
            heroLogo.visibility = View.GONE
            heroTitle.visibility = View.VISIBLE
        }

        // A runtime of zero or less is left out. Example: 95 and "PG-13" give "95m  |  PG-13"; a
        // runtime of null and a rating of "" hide the line.
        val metaBits = buildList {
            slide.runtimeMinutes?.takeIf { it > 0 }?.let { add("${it}m") }
            slide.contentRating?.takeIf { it.isNotBlank() }?.let { add(it) }
        }
        if (metaBits.isEmpty()) {
            heroMeta.visibility = View.GONE
        } else {
            heroMeta.visibility = View.VISIBLE
            heroMeta.text = metaBits.joinToString("  |  ")
        }
        if (slide.genres.isEmpty()) {
            heroGenres.visibility = View.GONE
        } else {
            heroGenres.visibility = View.VISIBLE
            // Genres are joined with a middle dot, for example "Drama · Crime".
            heroGenres.text = slide.genres.joinToString(" · ")
        }
        if (slide.overview.isBlank()) {
            heroOverview.visibility = View.GONE
        } else {
            heroOverview.visibility = View.VISIBLE
            heroOverview.text = slide.overview
        }
        if (slide.badgeIcons.isEmpty()) {
            heroBadges.visibility = View.GONE
            return
        }
        heroBadges.visibility = View.VISIBLE
        val density = heroBadges.resources.displayMetrics.density
        val badgeHeight = (15 * density).toInt()
        val gap = (4 * density).toInt()
        val fill = ImageView.ScaleType.FIT_CENTER
        // Existing badge views are reused. With 2 children and 4 icons, two views are added; with
        // 1 icon, the extras are removed from the end. Only the first child has no start margin.
        while (heroBadges.childCount < slide.badgeIcons.size) {
            heroBadges.addView(
                AppCompatImageView(heroBadges.context).apply {
                    // Height is fixed at 15dp; adjustViewBounds lets the width follow each icon's
                    // aspect ratio.
                    adjustViewBounds = true; scaleType = fill
                },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, badgeHeight)
                    .apply { if (heroBadges.childCount > 0) marginStart = gap },
            )
        }
        while (heroBadges.childCount > slide.badgeIcons.size) {
            heroBadges.removeViewAt(heroBadges.childCount - 1)
        }
        // The cast expects every child to be an AppCompatImageView, which the views added above
        // are.
        slide.badgeIcons.forEachIndexed { idx, res -> (heroBadges.getChildAt(idx) as AppCompatImageView).setImageResource(res) }
    }

}
