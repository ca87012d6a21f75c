/*
 * Shows one library section as a six-column grid of items under a hero panel that describes the
 * selected item, with a letter rail for jumping and overlay panels for filtering and sorting.
 * onCreate seeds the SectionViewModel from the fragment arguments once per view model instance and
 * starts loading. onViewCreated binds views, builds the drawables, wires listeners and collects
 * viewModel.state, redrawing the title, placeholder, grid and hero on every emission. Filter edits
 * build up in the fragment-local selectedFilters draft and reach the view model's state only when
 * the panel closes with apply, which triggers a reload; a sort choice goes straight to
 * viewModel.applySort.
 */
package com.player.janky.ui.emby

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.player.janky.R
import com.player.janky.ui.test.HeroSlide
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
internal class EmbySectionBrowseFragment : Fragment(R.layout.fragment_emby_section_browse) {

    /**
     * Scoped to this fragment, so the view model outlives view recreation; onCreate relies on this
     * through its initialized flag.
     */
    private val viewModel: SectionViewModel by viewModels()

    @Inject lateinit var themePreferences: ThemePreferences
    @Inject lateinit var libraryPreferences: LibraryPreferences

    private lateinit var titleBar: TextView
    private lateinit var grid: RecyclerView
    private lateinit var placeholder: View
    private lateinit var placeholderWordmark: ImageView
    private lateinit var placeholderMessage: TextView
    private lateinit var refreshingPill: View
    private lateinit var heroBody: View
    private lateinit var heroEmpty: View
    private lateinit var heroBackdropBox: View
    private lateinit var heroBackdrop: AppCompatImageView
    private lateinit var heroTitle: TextView
    private lateinit var heroLogo: AppCompatImageView
    private lateinit var heroMeta: TextView
    private lateinit var heroGenres: TextView
    private lateinit var heroOverview: TextView
    /**
     * Created in onViewCreated and given the new state.items list on every state emission.
     */
    private lateinit var gridAdapter: FilterAdapter

    /**
     * Holds 0 until onViewCreated reads the theme accent; drawables and adapters copy the value
     * when they are built, so they must be built after that read.
     */
    private var accentColor: Int = 0

    // Filter state
    private lateinit var filterButton: TextView
    private lateinit var sortButton: TextView
    private lateinit var filterScrim: View
    private lateinit var filterHeader: TextView
    private lateinit var filterBody: LinearLayout
    private lateinit var filterActions: View
    private lateinit var filterClearButton: TextView
    private lateinit var filterSubmitButton: TextView
    /**
     * The view that gets focus back when the filter panel closes; only the filter button click
     * sets it, and hideFilterPanel clears it.
     */
    private var filterReturnView: View? = null
    /**
     * Draft selection edited by the filter pages; it is copied from appliedFilters when the panel
     * opens and reaches the view model only through hideFilterPanel(apply = true).
     */
    private var selectedFilters: FilterSelection = FilterSelection()
    /**
     * MAIN while the category list is shown; the back callback uses it to choose between closing
     * the panel and returning from a sub-page to MAIN.
     */
    private var currentPage: FilterPage = FilterPage.MAIN
    private var lastFilterPage: FilterPage? = null

    // Sort state
    private lateinit var sortScrim: View
    private lateinit var sortList: RecyclerView
    private lateinit var sortAdapter: FilterAdapter
    /**
     * The view that gets focus back when the sort panel closes; showSortPanel sets it, and
     * hideSortPanel clears it after posting the focus request.
     */
    private var sortReturnView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first, because every drawable, adapter and tint built below captures
        // accentColor by value.
        accentColor = themePreferences.accent.get().color

        titleBar = view.findViewById(R.id.emby_section_title_bar)
        grid = view.findViewById(R.id.emby_section_grid)
        placeholder = view.findViewById(R.id.emby_section_placeholder)
        placeholderWordmark = view.findViewById(R.id.emby_section_placeholder_wordmark)
        placeholderMessage = view.findViewById(R.id.emby_section_placeholder_message)
        refreshingPill = view.findViewById(R.id.emby_section_refreshing_pill)
        heroBody = view.findViewById(R.id.emby_section_hero_body)
        heroEmpty = view.findViewById(R.id.emby_section_hero_empty)
        heroBackdropBox = view.findViewById(R.id.emby_section_hero_backdrop_box)
        heroBackdrop = view.findViewById(R.id.emby_section_hero_backdrop)
        heroTitle = view.findViewById(R.id.emby_section_hero_title)
        heroLogo = view.findViewById(R.id.emby_section_hero_logo)
        heroMeta = view.findViewById(R.id.emby_section_hero_meta)
        heroGenres = view.findViewById(R.id.emby_section_hero_genres)
        heroOverview = view.findViewById(R.id.emby_section_hero_overview)

        // Letter index sidebar
        val railContainer = view.findViewById<LinearLayout>(R.id.emby_section_letter_rail)
        // The rail reports a chosen letter, and jumpToLetter turns it into a grid position.
        LetterRail.bind(railContainer, accentColor) { letter ->
            jumpToLetter(letter)
        }

        filterButton = view.findViewById(R.id.emby_section_filter_button)
        sortButton = view.findViewById(R.id.emby_section_sort_button)
        filterScrim = view.findViewById(R.id.emby_section_filter_scrim)
        filterHeader = view.findViewById(R.id.emby_section_filter_header)
        filterBody = view.findViewById(R.id.emby_section_filter_body)
        filterActions = view.findViewById(R.id.emby_section_filter_actions)
        filterClearButton = view.findViewById(R.id.emby_section_filter_clear)
        filterSubmitButton = view.findViewById(R.id.emby_section_filter_submit)
        sortScrim = view.findViewById(R.id.emby_section_sort_scrim)
        sortList = view.findViewById(R.id.emby_section_sort_list)

        // Set out-line backgrounds for toolbar buttons
        filterButton.background = createButtonBackground()
        sortButton.background = createButtonBackground()

        // Style the submit button
        val submitRadius = 999f * resources.displayMetrics.density
        val submitNormal = FilterRowFactory.roundedDrawable(submitRadius, 0, 0xF2FFFFFF.toInt())
        val submitFocused = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = submitRadius
            setColor(accentColor)
        }
        // StateListDrawable uses the first entry whose states match, and the empty state set
        // matches everything, so the focused entry must be added before it.
        filterSubmitButton.background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), submitFocused)
            addState(intArrayOf(), submitNormal)
        }
        val clearDensity = resources.displayMetrics.density
        val clearRadius = 999f * clearDensity
        val clearNormal = FilterRowFactory.roundedDrawable(clearRadius, 0, 0).apply {
            // The stroke width is 1.5 dp truncated to whole pixels; for example, density 2.0 gives
            // 3 px and density 1.0 gives 1 px.
            setStroke((clearDensity * 1.5f).toInt(), 0x55FFFFFF.toInt())
        }
        val clearFocused = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = clearRadius
            setColor(accentColor)
        }
        filterClearButton.background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), clearFocused)
            addState(intArrayOf(), clearNormal)
        }

        // Text color for toolbar buttons
        val textColorList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf()),
            intArrayOf(0xFF000000.toInt(), 0xFFFFFFFF.toInt()),
        )
        filterButton.setTextColor(textColorList)
        sortButton.setTextColor(textColorList)

        // Filter button -> open filter panel
        filterButton.setOnClickListener {
            // The draft starts from the filters that are active now, so cancelled edits are lost
            // and the view model's state is untouched until apply.
            filterReturnView = filterButton
            selectedFilters = viewModel.state.value.appliedFilters
            filterScrim.isVisible = true
            showMainFilters()
        }

        // Sort button -> open sort panel
        sortButton.setOnClickListener { showSortPanel() }

        // Scrim backdrops close panel on outside click
        filterScrim.setOnClickListener { hideFilterPanel(apply = true) }
        sortScrim.setOnClickListener { hideSortPanel() }

        filterSubmitButton.setOnClickListener { hideFilterPanel(apply = true) }

        // Clear empties only the draft and redraws the main page so every badge falls back to the
        // chevron; the cleared draft is applied only if the panel then closes with apply.
        filterClearButton.setOnClickListener {
            selectedFilters = FilterSelection()
            showMainFilters()
        }
        // DPAD_UP from either action button moves focus back into the rows; focusFilterBody scans
        // from the bottom, so focus lands on the lowest focusable row, and the key is consumed
        // even if no row takes focus.
        filterClearButton.setOnKeyListener { _, keyCode, event ->
            event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && focusFilterBody()
        }
        filterSubmitButton.setOnKeyListener { _, keyCode, event ->
            event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && focusFilterBody()
        }

        // Picking a sort option applies it at once and closes the panel; no draft is kept as with
        // filters.
        sortAdapter = FilterAdapter(accentColor) { option ->
            applySort(option)
        }
        sortList.layoutManager = LinearLayoutManager(requireContext())
        sortList.adapter = sortAdapter
        // With no item animator, resubmitting the list after a selection changes the checked row
        // without a change animation.
        sortList.itemAnimator = null

        // Visually hero backdrop box updates height when view lays out
        heroBackdropBox.viewTreeObserver.addOnGlobalLayoutListener {
            updateHeroSize()
        }

        placeholderWordmark.imageTintList =
            ColorStateList.valueOf(0xFFFFFFFF.toInt())
        view.findViewById<ProgressBar>(R.id.emby_section_refreshing_spinner).indeterminateTintList =
            ColorStateList.valueOf(accentColor)

        // Six spans per row; each item is laid out in one span by default.
        val layoutManager = GridLayoutManager(requireContext(), 6)
        grid.layoutManager = layoutManager
        grid.itemAnimator = null
        // Stops RecyclerView from moving focus back to a previously focused item after each
        // layout, for example after submitList replaces the items.
        grid.setPreserveFocusAfterLayout(false)
        // Converts dp to pixels; at density 2.0 the spacing is 24 px and the shelf margin 32 px.
        val spacingPx = (12 * resources.displayMetrics.density).toInt()
        val shelfMarginPx = (16 * resources.displayMetrics.density).toInt()
        grid.addItemDecoration(
            GridSpacingDecoration(spacingPx, shelfMarginPx, 3),
        )
        // A primary click opens the item's detail screen, with the section title as its tab title;
        // a secondary click goes to the player through the queue route with the same server
        // credentials.
        gridAdapter = FilterAdapter(
            accentColor = accentColor,
            onClick = { item ->
                val action = EmbySectionBrowseFragmentDirections.actionSectionBrowseToItem(
                    serverUri = viewModel.serverUri,
                    token = viewModel.token,
                    userId = viewModel.userId,
                    itemId = item.id,
                    tabTitle = viewModel.state.value.title,
                    isTopLevelTab = false,
                    resumeAsQueue = false,
                )
                findNavController().navigate(action)
            },
            onSecondaryClick = { item ->
                val action = EmbySectionBrowseFragmentDirections.actionSectionBrowseToPlayerViaQueue(
                    serverUri = viewModel.serverUri,
                    token = viewModel.token,
                    userId = viewModel.userId,
                    itemId = item.id,
                )
                findNavController().navigate(action)
            },
        )
        grid.adapter = gridAdapter

        grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolling (dy > 0) can trigger paging; scrolling up or a pure
                // horizontal movement does nothing.
                if (dy <= 0) return
                val gm = rv.layoutManager as? GridLayoutManager ?: return
                val visibleEnd = gm.findLastVisibleItemPosition()
                // Prefetch window of 24 positions: with 100 items loaded, seeing position 76 calls
                // loadNextPage. With fewer than 24 items the threshold is negative, so any
                // downward scroll calls it. Every scroll event inside the window calls it again.
                if (visibleEnd >= viewModel.state.value.items.size - 24) {
                    viewModel.loadNextPage(
                        serverUri = viewModel.serverUri,
                        token = viewModel.token,
                        userId = viewModel.userId,
                        parentId = viewModel.parentId,
                        scope = viewLifecycleOwner.lifecycleScope,
                    )
                }
            }
        })

        // Collection lasts until the view is destroyed; each emission rebinds the whole screen
        // from the latest state.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                titleBar.text = state.title
                // Message priority: loading, then the error text, then a message chosen by the
                // selected item's type when not at top level, then the generic empty message.
                placeholderMessage.text = when {
                    state.isLoading -> "Loading…"
                    state.error != null -> state.error
                    state.selectedItem != null && !state.isTopLevel -> when (state.selectedItem.type) {
                        "Series", "Season", "Episode" -> "No items to display."
                        else -> "No related items to display."
                    }
                    else -> "No items to display."
                }
                refreshingPill.visibility = View.GONE
                // The placeholder shows only when not loading and either on the initial load or
                // with no items; while loading, the grid stays visible with whatever items it
                // already holds.
                val showPlaceholder = (state.isInitialLoad || state.items.isEmpty()) && !state.isLoading
                placeholder.visibility = if (showPlaceholder) View.VISIBLE else View.GONE
                grid.visibility = if (showPlaceholder) View.GONE else View.VISIBLE
                gridAdapter.submitList(state.items)
                val currentSelected = state.selectedItem
                heroEmpty.visibility = View.GONE
                heroBody.visibility = View.VISIBLE
                // With no selected item, the hero keeps its body visible but clears the title and
                // backdrop and hides every other field.
                if (currentSelected != null) {
                    bindHero(currentSelected, state.isTopLevel)
                } else {
                    heroTitle.text = ""
                    heroMeta.visibility = View.GONE
                    heroGenres.visibility = View.GONE
                    heroOverview.visibility = View.GONE
                    heroLogo.visibility = View.GONE
                    heroBackdrop.setImageDrawable(null)
                }
            }
        }

        // Tied to viewLifecycleOwner, so it is removed with the view. Back presses unwind in this
        // order: filter sub-page to main page, filter panel (applying the draft), sort panel, the
        // view model's selected-item stack, the navigation back stack, and finally the activity.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (filterScrim.isVisible) {
                if (currentPage == FilterPage.MAIN) {
                    hideFilterPanel(apply = true)
                } else {
                    showMainFilters()
                }
                return@addCallback
            }
            if (sortScrim.isVisible) {
                hideSortPanel()
                return@addCallback
            }
            // When popSelectedItem returns false, the fragment pops the navigation stack instead,
            // and finishes the activity if that stack is empty as well.
            if (!viewModel.popSelectedItem()) {
                val nav = findNavController()
                if (!nav.popBackStack()) {
                    requireActivity().finish()
                }
            }
        }
    }

    /**
     * Runs before onViewCreated, so the view model is seeded before the state collector starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the view model is left unseeded and no load starts.
        arguments?.let { args ->
            val vm = viewModel
            // A missing argument becomes an empty string, not null.
            val serverUri = args.getString("server_uri") ?: ""
            val token = args.getString("token") ?: ""
            val userId = args.getString("user_id") ?: ""
            val parentId = args.getString("parent_id") ?: ""
            val title = args.getString("title") ?: ""
            val kind = args.getString("kind") ?: ""
            // The flag lives on the view model, so a fragment recreated against the same view
            // model does not reseed or reload it. Any kind other than the three listed sets
            // contentType to null.
            val isFirstCreate = !vm.initialized
            if (isFirstCreate) {
                vm.initialized = true
                vm.serverUri = serverUri
                vm.token = token
                vm.userId = userId
                vm.parentId = parentId
                // Anime libraries are browsed as series
                vm.contentType = when (kind) {
                    "Anime" -> "Series"
                    "Movie" -> "Movie"
                    "Series" -> "Series"
                    else -> null
                }
                // Resets the state to just the title, so the title bar shows it before any data
                // arrives.
                vm._state.value = SectionUiState(title = title)
                vm.reload()
                // The initial load runs in viewModelScope, so it keeps going if the view is
                // destroyed before it finishes.
                vm.viewModelScope.launch {
                    vm.load(
                        serverUri = serverUri,
                        token = token,
                        userId = userId,
                        parentId = parentId,
                    )
                }
            }
        }
    }

    /**
     * Fills the hero panel from one slide; isTopLevel only affects what shows while no logo is
     * available.
     */
    private fun bindHero(slide: HeroSlide, isTopLevel: Boolean) {
        heroEmpty.visibility = View.GONE
        heroBody.visibility = View.VISIBLE

        // A null backdropUrl falls back to the thumbnail; a blank but non-null backdropUrl is
        // kept, and then the backdrop is cleared.
        val backdropUrl = slide.backdropUrl ?: slide.thumbUrl
        if (!backdropUrl.isNullOrBlank()) {
            val backdropContext = heroBackdrop.context
            val imageLoader = Coil.imageLoader(backdropContext)
            val request = ImageRequest.Builder(backdropContext)
                .data(backdropUrl)
                .target(heroBackdrop)
                .build()
            // Coil loads asynchronously into heroBackdrop; the old image stays until the new one
            // arrives.
            imageLoader.enqueue(request)
        } else {
            heroBackdrop.setImageDrawable(null)
        }

        heroTitle.text = slide.title
        // Clearing first stops the previous item's logo from flashing while the new one loads.
        heroLogo.setImageDrawable(null)
        val logoUrl = slide.logoUrl
        // Three cases: at top level with no logo, title and logo are both hidden but keep their
        // space; with a logo, both stay hidden until the load ends, then success shows the logo
        // and an error falls back to the title; otherwise only the title shows.
        if (isTopLevel && logoUrl.isNullOrBlank()) {
            heroTitle.visibility = View.INVISIBLE
            heroLogo.visibility = View.INVISIBLE
        } else if (!logoUrl.isNullOrBlank()) {
            heroTitle.visibility = View.INVISIBLE
            heroLogo.visibility = View.INVISIBLE
            val logoContext = heroLogo.context!!
            val request = ImageRequest.Builder(logoContext)
                .data(logoUrl)
                .target(heroLogo)
                .listener(
                    onError = { _, _ ->
                        heroLogo.visibility = View.GONE
                        heroTitle.visibility = View.VISIBLE
                    },
                    onSuccess = { _, _ ->
                        heroLogo.visibility = View.VISIBLE
                    },
                )
                .build()
            Coil.imageLoader(logoContext).enqueue(request)
        } else {
            heroLogo.visibility = View.GONE
            heroTitle.visibility = View.VISIBLE
        }

        val infoParts = mutableListOf<String>()
        // For example, runtime 95 plus a non-blank year gives "95m  |  " followed by the year; a
        // runtime of 0 or null is left out, and with neither part present the line is hidden.
        if (slide.runtimeMinutes != null && slide.runtimeMinutes > 0) {
            infoParts.add("${slide.runtimeMinutes}m")
        }
        if (!slide.year.isNullOrBlank()) {
            infoParts.add(slide.year!!)
        }
        if (infoParts.isNotEmpty()) {
            heroMeta.visibility = View.VISIBLE
            heroMeta.text = infoParts.joinToString("  |  ")
        } else {
            heroMeta.visibility = View.GONE
        }

        val genres = slide.genres
        if (genres.isEmpty()) {
            heroGenres.visibility = View.GONE
        } else {
            heroGenres.visibility = View.VISIBLE
            // Genres are joined with a middle dot; an empty list hides the line.
            heroGenres.text = genres.joinToString(" \u00B7 ")
        }
        val overview = slide.overview
        if (overview.isBlank()) {
            heroOverview.visibility = View.GONE
        } else {
            heroOverview.visibility = View.VISIBLE
            heroOverview.text = overview
        }
    }

    // ---- Filter panel ----

    private fun showMainFilters() {
        // Rebuilds the category list from scratch on every call, so the badges always show the
        // current draft counts, for example after Clear or when returning from a sub-page.
        val ctx = requireContext()
        val options = viewModel.state.value.filterOptions
        currentPage = FilterPage.MAIN
        filterHeader.text = "Filter"
        filterActions.isVisible = true
        filterBody.removeAllViews()

        // A category is disabled when the loaded filter options offer nothing for it; disabled
        // rows get dim text, no focus background and no click listener.
        addCategoryRow(
            ctx = ctx,
            label = "Genre",
            count = selectedFilters.genres.size,
            enabled = options.genres.isNotEmpty(),
        ) { showFilterPage(FilterPage.GENRE) }

        addCategoryRow(
            ctx = ctx,
            label = "Decade",
            count = selectedFilters.decades.size,
            enabled = options.decades.isNotEmpty(),
        ) { showFilterPage(FilterPage.DECADE) }

        addCategoryRow(
            ctx = ctx,
            label = "Content Rating",
            count = selectedFilters.ratings.size,
            enabled = options.ratings.isNotEmpty(),
        ) { showFilterPage(FilterPage.RATING) }

        // edgeNav true lets DPAD_DOWN on the last row reach the Clear button, because the action
        // buttons are visible on this page.
        setFilterKeyListeners(edgeNav = true)
        // Posted so that focus is requested after the new rows are attached.
        filterBody.post { focusFilterBody() }
    }

    /**
     * Builds one category row: a weighted label that fills the width and a bold badge showing the
     * selection count, or a chevron when nothing is selected.
     */
    private fun addCategoryRow(
        ctx: android.content.Context,
        label: String,
        count: Int,
        enabled: Boolean,
        onClick: () -> Unit,
    ) {
        val d = resources.displayMetrics.density
        val labelView = TextView(ctx).apply {
            setTextColor(if (enabled) 0xECFFFFFF.toInt() else 0x55FFFFFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            text = label
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
        }
        val badgeView = TextView(ctx).apply {
            setTextColor(if (count > 0) 0xFFFFFFFF.toInt() else 0x99FFFFFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // Bold font is loaded once and cached
            var bold = FontCache.boldTypeface
            if (bold == null) {
                bold = ResourcesCompat.getFont(context.applicationContext, R.font.stack_sans_text_bold)
                    ?: Typeface.DEFAULT_BOLD
                FontCache.boldTypeface = bold
            }
            this.typeface = bold
            text = if (count > 0) count.toString() else "›"
            setPadding(0, 0, (10 * d).toInt(), 0)
        }
        // Disabled rows still get added, so the page always has three rows even when some cannot
        // be used.
        val row = FilterRowFactory.createRow(ctx, 0, 16, enabled, enabled).apply {
            setPadding((14 * d).toInt(), (14 * d).toInt(), (14 * d).toInt(), (14 * d).toInt())
            background = if (enabled) createFocusBackground() else null
            addView(labelView)
            addView(badgeView)
            if (enabled) setOnClickListener { onClick() }
        }
        filterBody.addView(row)
    }

    /**
     * Shows one category's options as checkable rows and hides the action buttons; back returns to
     * MAIN through the back callback.
     */
    private fun showFilterPage(page: FilterPage) {
        val ctx = requireContext()
        val options = viewModel.state.value.filterOptions
        currentPage = page
        lastFilterPage = page
        filterActions.isVisible = false
        val pageData = when (page) {
            FilterPage.MAIN -> return
            FilterPage.GENRE -> FilterPageModel("Genre", options.genres, selectedFilters.genres) { ids ->
                selectedFilters = selectedFilters.copy(genres = ids)
            }
            FilterPage.DECADE -> FilterPageModel("Decade", options.decades, selectedFilters.decades) { ids ->
                selectedFilters = selectedFilters.copy(decades = ids)
            }
            FilterPage.RATING -> FilterPageModel("Content Rating", options.ratings, selectedFilters.ratings) { ids ->
                selectedFilters = selectedFilters.copy(ratings = ids)
            }
        }

        filterHeader.text = pageData.title
        filterBody.removeAllViews()

        // A local mutable copy of the selected ids. Each toggle passes an immutable snapshot
        // through onToggle, which copies it into the draft. For example, from {a}, tapping a
        // removes it to give {}, and tapping b, which cannot be removed, adds it to give {b}.
        val selectedTracker = pageData.selectedIds.toMutableSet()
        for (filterItem in pageData.items) {
            val itemLabel = filterItem.name
            val isSelected = selectedTracker.contains(filterItem.id)
            val toggleSelection = {
                if (!selectedTracker.remove(filterItem.id)) selectedTracker.add(filterItem.id)
                pageData.onToggle(selectedTracker.toSet())
            }
            val d = resources.displayMetrics.density
            val labelView = TextView(ctx).apply {
                setTextColor(0xECFFFFFF.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                text = itemLabel
                maxLines = 1
                ellipsize = android.text.TextUtils.TruncateAt.END
                layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            }
            val checkView = TextView(ctx).apply {
                setTextColor(0xFFFFFFFF.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                var bold = FontCache.boldTypeface
                if (bold == null) {
                    bold = ResourcesCompat.getFont(context.applicationContext, R.font.stack_sans_text_bold)
                        ?: Typeface.DEFAULT_BOLD
                    FontCache.boldTypeface = bold
                }
                this.typeface = bold
                text = if (isSelected) "✓" else ""
                layoutParams = LinearLayout.LayoutParams((22 * d).toInt(), WRAP_CONTENT)
            }
            val row = FilterRowFactory.createRow(ctx, 0, 16, true, true).apply {
                setPadding((14 * d).toInt(), (12 * d).toInt(), (14 * d).toInt(), (12 * d).toInt())
                background = createFocusBackground()
                addView(labelView)
                addView(checkView)
                // Each row tracks its own checked flag, so tapping it flips the checkmark without
                // rebuilding the list.
                var stateSelected = isSelected
                setOnClickListener {
                    stateSelected = !stateSelected
                    checkView.text = if (stateSelected) "✓" else ""
                    toggleSelection()
                }
            }
            filterBody.addView(row)
        }

        // edgeNav false: DPAD_DOWN on the last row is consumed, because the action buttons are
        // hidden on sub-pages and focus would otherwise leave the panel.
        setFilterKeyListeners(edgeNav = false)
        filterBody.post { focusFilterBody() }
    }

    /**
     * Records the option in the view model, marks it in the adapter and resubmits the options so
     * the rows redraw with the new selection, then closes the panel.
     */
    private fun applySort(option: FilterItem) {
        viewModel.applySort(option.id)
        sortAdapter.setSelectedId(option.id)
        sortAdapter.submitList(viewModel.state.value.sortOptions)
        hideSortPanel()
    }

    /**
     * Scans the rows from the bottom and returns the focus result of the lowest focusable row; if
     * no row is focusable it returns true anyway, so the calling key listeners still consume the
     * key.
     */
    private fun focusFilterBody(): Boolean {
        var i = filterBody.childCount - 1
        while (i >= 0) {
            val child = filterBody.getChildAt(i)
            if (child != null && child.isFocusable) return child.requestFocus()
            i--
        }
        return true
    }

    /**
     * Marks the current sort, then focuses the first option after layout; if position 0 has no
     * view holder yet, the safe calls do nothing and focus stays where it was.
     */
    private fun showSortPanel() {
        val state = viewModel.state.value
        sortAdapter.setSelectedId(state.selectedSortId)
        sortAdapter.submitList(state.sortOptions)
        sortReturnView = sortButton
        sortScrim.isVisible = true
        sortList.post { sortList.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus() }
    }

    /**
     * With apply, the draft is written into the state and reload is called only when it differs
     * from the applied filters, so closing without changes does not reload. currentPage is reset
     * so the next open starts on MAIN.
     */
    private fun hideFilterPanel(apply: Boolean) {
        filterScrim.visibility = View.GONE
        currentPage = FilterPage.MAIN
        if (apply) {
            val vm = viewModel
            val newFilters = selectedFilters
            val stateFlow = vm._state
            if (newFilters != stateFlow.value.appliedFilters) {
                stateFlow.value = stateFlow.value.copy(appliedFilters = newFilters)
                vm.reload()
            }
        }
        // Captured in a local, so the posted lambda still has the view after the field is cleared
        // on the next line.
        val returnView = filterReturnView
        returnView?.post { returnView.requestFocus() }
        filterReturnView = null
    }

    /**
     * Hides the sort panel without changing the sort, then posts a focus request back to the sort
     * button.
     */
    private fun hideSortPanel() {
        sortScrim.visibility = View.GONE
        val returnView = sortReturnView
        returnView?.post { returnView.requestFocus() }
        sortReturnView = null
    }

    // Keeps D-pad focus inside the panel; on the main page DOWN from the last row moves to the actions
    private fun setFilterKeyListeners(edgeNav: Boolean) {
        // isFirst and isLast refer to child positions, not focusable rows; if the first child is
        // not focusable, no row blocks DPAD_UP at the top.
        val count = filterBody.childCount
        for (i in 0 until count) {
            val child = filterBody.getChildAt(i)
            if (child == null || !child.isFocusable) continue
            val isFirst = i == 0
            val isLast = i == count - 1
            child.setOnKeyListener { _, keyCode, event ->
                if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
                when {
                    // Returning true consumes UP on the first row, so focus cannot leave the top
                    // of the panel.
                    isFirst && keyCode == KeyEvent.KEYCODE_DPAD_UP -> true
                    isLast && keyCode == KeyEvent.KEYCODE_DPAD_DOWN ->
                        if (edgeNav) filterClearButton.requestFocus() else true
                    else -> false
                }
            }
        }
    }

    /**
     * Outlined pill with a black fill and white stroke, filled white when focused; it pairs with
     * the black focused text set in onViewCreated.
     */
    private fun createButtonBackground(): StateListDrawable {
        val density = resources.displayMetrics.density
        val radius = 999f * density
        val normal = FilterRowFactory.roundedDrawable(radius, 0, 0xFF000000.toInt()).apply {
            setStroke((density * 1.5f).toInt(), 0xFFFFFFFF.toInt())
        }
        val focused = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius
            setColor(0xFFFFFFFF.toInt())
        }
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), focused)
            addState(intArrayOf(), normal)
        }
    }

    /**
     * Rows are transparent until focused, then filled with the accent colour; this must be called
     * after accentColor is read.
     */
    private fun createFocusBackground(): StateListDrawable {
        val focused = ColorDrawable(accentColor)
        val normal = ColorDrawable(android.graphics.Color.TRANSPARENT)
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), focused)
            addState(intArrayOf(), normal)
        }
    }

    /**
     * getHitRect gives the box's laid-out bounds, which are copied into its layout params as exact
     * pixel sizes. For example, a box laid out at 800x450 gets 800x450 params; on the next pass
     * the sizes match and the method returns before any new layout is requested.
     */
    private fun updateHeroSize() {
        val bounds = android.graphics.Rect()
        heroBackdropBox.getHitRect(bounds)
        val lp = heroBackdropBox.layoutParams
        if (lp.width == bounds.width() && lp.height == bounds.height()) return
        lp.width = bounds.width()
        lp.height = bounds.height()
        heroBackdropBox.layoutParams = lp
    }

    /**
     * LetterIndex.locate maps the letter to a position among the loaded items; a negative result
     * leaves the grid where it is.
     */
    private fun jumpToLetter(letter: Char) {
        val index = LetterIndex.locate(viewModel.state.value.items, letter)
        if (index >= 0) grid.scrollToPosition(index)
    }

    companion object
}
