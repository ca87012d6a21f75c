/*
 * Shows the items of one BoxSet in a six-column grid, with a hero header, a letter shortcut rail
 * and a sort picker over a scrim. The attach callbacks v and w build the wrapped context once and
 * inject the theme preferences and settings store, which must happen before H runs, because H
 * reads the accent colour from them. x copies the fragment arguments into the view model once and
 * calls refresh. H binds every view, styles it and installs adapters whose CollectionCallback and
 * CollectionClickListener objects all point back at this fragment, told apart by an integer.
 * showHeroSlide fills the header from one HeroSlide, and hideSortMenu closes the picker.
 */
package com.player.janky.ui.emby

import viewmodels.FactoryFunction
import viewmodels.OwnerLazyFunction
import viewmodels.ProducerFunction

import adapter.CollectionAdapter
import adapter.ViewTask

import listeners.LayoutListener

import decoration.GridSpacingDecoration

import O2.h_2

import P0.t_2

import Q2.b_2

import T1.O_2

import U2.l_2

import images.ImageListener

import a.a_2
import a0.w_2

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.W_2
import androidx.lifecycle.d0_2
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.player.janky.R
import com.player.janky.ui.test.HeroSlide

import prefs.SettingsStore
import prefs.ThemePreferences
import prefs.ThemeSettings

import collection.CollectionCallback
import collection.CollectionClickListener
import collection.CollectionUiCollector
import collection.Drawables
import collection.EmbyCollectionBrowseFragmentInjector
import collection.EmbyCollectionUiState
import collection.EmbyCollectionViewModel

import di.FragmentComponentImpl

import letterrail.LetterRail

import p3.o_2

import t3.A_2
import t3.r0_2

/**
 * Collection (BoxSet) browse grid with a hero header, a letter shortcut rail and a sort picker.
 */
class EmbyCollectionBrowseFragment : w_2(R.layout.fragment_emby_collection_browse), b_2 {

    companion object

    // Hilt component plumbing.
    var injectedContext: h_2? = null
    /**
     * Set together with injectedContext, from a_2.B applied to super.j(); j() checks it when
     * super.j() is null.
     */
    var hasBaseContext = false
    @Volatile var componentManager: O2.f? = null
    val componentLock = Any()
    var injected = false

    lateinit var themePreferences: ThemePreferences
    lateinit var settingsStore: SettingsStore
    /**
     * Stays 0 until H reads it from the theme settings, and H reads it before any rail, adapter or
     * spinner uses it.
     */
    var accentColor = 0

    var heroJob: r0_2? = null
    var heroKey: String? = null
    var focusJob: r0_2? = null

    val viewModelLazy: O_2

    init {
        val ownerProducer = ProducerFunction(26, this)
        val owner = B0.b_2.F(T2.h_2.NONE, ProducerFunction(27, ownerProducer))
        viewModelLazy = D0.w_2.h(
            this,
            EmbyCollectionViewModel::class,
            OwnerLazyFunction(owner, 16),
            OwnerLazyFunction(owner, 17),
            FactoryFunction(this, owner, 13),
        )
    }

    val viewModel: EmbyCollectionViewModel
        get() = viewModelLazy.value as EmbyCollectionViewModel

    lateinit var titleBar: TextView
    lateinit var grid: RecyclerView
    lateinit var gridAdapter: CollectionAdapter
    lateinit var placeholder: View
    lateinit var placeholderWordmark: ImageView
    lateinit var placeholderMessage: TextView
    lateinit var refreshingPill: View
    lateinit var letterRail: LinearLayout

    // Sort control + picker.
    lateinit var sortButton: TextView
    lateinit var sortScrim: View
    lateinit var sortList: RecyclerView
    lateinit var sortAdapter: CollectionAdapter
    /**
     * The view that hideSortMenu posts a ViewTask to; it is null when there is nothing to post to.
     */
    var fadingView: View? = null

    // Hero header.
    lateinit var heroBody: View; lateinit var heroEmpty: View
    lateinit var heroBackdropBox: View; lateinit var heroBackdrop: AppCompatImageView
    lateinit var heroTitle: TextView; lateinit var heroLogo: AppCompatImageView
    lateinit var heroMeta: TextView; lateinit var heroGenres: TextView; lateinit var heroOverview: TextView

    /**
     * The inflater is cloned onto an h_2 built from this fragment, so every view inflated through
     * it sees that context and not the plain one.
     */
    override fun B(bundle: Bundle?): LayoutInflater {
        val inflater = super.B(bundle)
        return inflater.cloneInContext(h_2(inflater, this))
    }

    override fun H(view: View, bundle: Bundle?) {
        // Read first because the letter rail, the sort adapter, the spinner tint and the grid
        // adapter below are all built with it. It needs themePreferences, which injectOnce sets on
        // attach.
        accentColor = (themePreferences.theme.c() as ThemeSettings).accentColor
        titleBar = view.findViewById(R.id.emby_collection_title_bar)
        grid = view.findViewById(R.id.emby_collection_grid)
        placeholder = view.findViewById(R.id.emby_collection_placeholder)
        placeholderWordmark = view.findViewById(R.id.emby_collection_placeholder_wordmark)
        placeholderMessage = view.findViewById(R.id.emby_collection_placeholder_message)
        refreshingPill = view.findViewById(R.id.emby_collection_refreshing_pill)
        heroBody = view.findViewById(R.id.emby_collection_hero_body)
        heroEmpty = view.findViewById(R.id.emby_collection_hero_empty)
        heroBackdropBox = view.findViewById(R.id.emby_collection_hero_backdrop_box)
        heroBackdrop = view.findViewById(R.id.emby_collection_hero_backdrop)
        heroTitle = view.findViewById(R.id.emby_collection_hero_title)
        heroLogo = view.findViewById(R.id.emby_collection_hero_logo)
        heroMeta = view.findViewById(R.id.emby_collection_hero_meta)
        heroGenres = view.findViewById(R.id.emby_collection_hero_genres)
        heroOverview = view.findViewById(R.id.emby_collection_hero_overview)

        // Letter shortcut rail.
        letterRail = view.findViewById(R.id.emby_collection_letter_rail)
        LetterRail.bind(letterRail, accentColor, CollectionCallback(this, 1))

        sortButton = view.findViewById(R.id.emby_collection_sort_button)
        sortScrim = view.findViewById(R.id.emby_collection_sort_scrim)
        sortList = view.findViewById(R.id.emby_collection_sort_list)
        // Sort button: white outline and white text; focused it turns solid white with black text.
        val density = m().displayMetrics.density
        // The radius is far larger than half the height of any button, so the ends round fully
        // into a pill; at density 2 it is 1998 px.
        val radius = 999f * density
        val idle = Drawables.roundedDrawable(radius, 0, Color.BLACK)
        // The stroke width is truncated to whole pixels: 1.5 dp gives 3 px at density 2, but only
        // 1 px at density 1.33, because 1.995 truncates to 1.
        idle.setStroke((density * 1.5f).toInt(), Color.WHITE)
        sortButton.background = StateListDrawable().apply {
            // The focused state is added before the empty state set because StateListDrawable
            // takes the first state that matches, and an empty set matches every state. The colour
            // list below uses the same order.
            addState(intArrayOf(android.R.attr.state_focused),
                GradientDrawable().apply { shape = GradientDrawable.RECTANGLE; cornerRadius = radius; setColor(Color.WHITE) })
            addState(intArrayOf(), idle)
        }
        sortButton.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf()),
            intArrayOf(Color.BLACK, Color.WHITE)))
        sortButton.setOnClickListener(CollectionClickListener(this, 0))
        sortScrim.setOnClickListener(CollectionClickListener(this, 1))
        sortAdapter = CollectionAdapter(accentColor, CollectionCallback(this, 3))
        sortList.layoutManager = LinearLayoutManager(L(), RecyclerView.VERTICAL, false)
        sortList.adapter = sortAdapter
        // With no item animator, rows change at once and do not animate.
        sortList.itemAnimator = null

        heroBackdropBox.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(2, this))

        placeholderWordmark.setImageTintList(ColorStateList.valueOf(Color.WHITE))
        view.findViewById<ProgressBar>(R.id.emby_collection_refreshing_spinner)
            .setIndeterminateTintList(ColorStateList.valueOf(accentColor))

        // Six columns. Spacing is 12 dp and 16 dp, which is 24 px and 32 px at density 2.
        grid.layoutManager = GridLayoutManager(L(), 6)
        grid.itemAnimator = null
        // Stops the RecyclerView from trying to restore focus to a child after each layout pass.
        grid.setPreserveFocusAfterLayout(false)
        val dp = m().displayMetrics.density
        grid.i(GridSpacingDecoration((12 * dp).toInt(), (16 * dp).toInt(), 2))
        gridAdapter = CollectionAdapter(
            accentColor,
            CollectionCallback(this, 4),
            CollectionCallback(this, 0),
        )
        grid.adapter = gridAdapter
        grid.k(androidx.recyclerview.widget.x_2(2, this))

        A_2.s(W_2.f(n()), null, null, CollectionUiCollector(this, null), 3)

        L0.f.c(K().i, n(), CollectionCallback(this, 2))
    }

    /**
     * Hides the scrim at once. The ViewTask runs later, on the view's own message queue, and the
     * reference is cleared so a second call posts nothing.
     */
    fun hideSortMenu() {
        sortScrim.visibility = View.GONE
        val view = fadingView
        if (view != null) view.post(ViewTask(view, 7))
        fadingView = null
    }

    /**
     * Builds the wrapped context only on the first call, so the attach callbacks and j() can all
     * call it without creating it again.
     */
    fun ensureInjectedContext() {
        if (injectedContext == null) {
            injectedContext = h_2(super.j(), this)
            hasBaseContext = a_2.B(super.j())
        }
    }

    /**
     * The injected flag makes a second attach leave the already injected objects in place. The
     * component comes from b() and is cast to the generated injector implementation.
     */
    fun injectOnce() {
        if (!injected) {
            injected = true
            val singletonComponent = ((b() as EmbyCollectionBrowseFragmentInjector) as FragmentComponentImpl).singletonComponent
            themePreferences = singletonComponent.themePreferencesProvider.get() as ThemePreferences
            settingsStore = singletonComponent.settingsStoreProvider.get() as SettingsStore
        }
    }

    /**
     * Each call replaces whatever the previous slide left behind, because every view is either set
     * or hidden on every path.
     */
    fun showHeroSlide(slide: HeroSlide, logoPending: Boolean) {
        heroEmpty.visibility = View.GONE
        heroBody.visibility = View.VISIBLE
        val backdrop = heroBackdrop
        // The backdrop falls back to fallbackImageUrl. A URL that is null or that o_2.l0 flags
        // clears the drawable, so the previous slide's backdrop does not stay on screen.
        val backdropUrl = slide.backdropUrl ?: slide.fallbackImageUrl
        if (backdropUrl != null && !o_2.l0(backdropUrl)) {
            val context = backdrop.context
            val imageLoader = P0.x_2.a(context)
            val request = d1.d_2(context)
            request.c = backdropUrl
            request.d = h1.a_2(backdrop)
            (imageLoader as t_2).b(request.a())
        } else {
            backdrop.setImageDrawable(null)
        }
        heroTitle.text = slide.title
        // Cleared before the logo check, so a logo from the previous slide never shows under the
        // new title.
        heroLogo.setImageDrawable(null)
        val logoUrl = slide.logoUrl
        // There are three cases. If the logo is pending and no URL is usable, the title and the
        // logo are both INVISIBLE and keep their space. If a URL is usable, both stay INVISIBLE
        // while the load runs, with ImageListener attached. In every other case the title shows:
        // for example, logoPending false with logoUrl null hides the logo with GONE.
        if (logoPending && (logoUrl == null || o_2.l0(logoUrl))) {
            heroTitle.visibility = View.INVISIBLE
            heroLogo.visibility = View.INVISIBLE
        } else if (logoUrl != null && !o_2.l0(logoUrl)) {
            heroTitle.visibility = View.INVISIBLE
            heroLogo.visibility = View.INVISIBLE
            val context = heroLogo.context
            val request = d1.d_2(context)
            request.c = logoUrl
            request.d = h1.a_2(heroLogo)
            request.e = ImageListener(19, this)
            (P0.x_2.a(context) as t_2).b(request.a())
        } else {
            heroLogo.visibility = View.GONE
            heroTitle.visibility = View.VISIBLE
        }

        val meta = android.support.v4.media.session.b_2.n()
        var runtime = slide.runtimeMinutes
        if (runtime != null) {
            // Runtimes of zero or less are dropped. A runtime of 95 adds the part "95m".
            if (runtime.toInt() <= 0) runtime = null
            if (runtime != null) meta.add("${runtime.toInt()}m")
        }
        var label = slide.metaLabel
        if (label != null) {
            if (o_2.l0(label)) label = null
            if (label != null) meta.add(label)
        }
        val metaParts = android.support.v4.media.session.b_2.j(meta)
        if (metaParts.isEmpty()) {
            heroMeta.visibility = View.GONE
        } else {
            heroMeta.visibility = View.VISIBLE
            // The text is built by l_2.u0 from the parts and the "  |  " separator; for example,
            // 95m and PG-13 give "95m  |  PG-13".
            heroMeta.text = l_2.u0(metaParts, "  |  ", null, null, null, 62)
        }

        val genres = slide.genres
        if (genres.isEmpty()) {
            heroGenres.visibility = View.GONE
        } else {
            heroGenres.visibility = View.VISIBLE
            heroGenres.text = l_2.u0(genres, " \u00b7 ", null, null, null, 62)
        }

        val overview = slide.overview
        // An overview that o_2.l0 flags hides the view and ends the method here, so it must stay
        // the last step.
        if (o_2.l0(overview)) {
            heroOverview.visibility = View.GONE
            return
        }
        heroOverview.visibility = View.VISIBLE
        heroOverview.text = overview
    }

    override fun b(): Any {
        // Double-checked locking: the second null check inside the lock stops two threads from
        // each creating an O2.f.
        if (componentManager == null) synchronized(componentLock) { if (componentManager == null) componentManager = O2.f(this) }
        return componentManager!!.b()
    }
    override fun j(): Context? {
        // Returns null only when there is no base context and none was recorded earlier. Otherwise
        // it returns the wrapped context, creating it if needed.
        if (super.j() == null && !hasBaseContext) return null
        ensureInjectedContext()
        return injectedContext
    }
    override fun d(): d0_2 = Z0.g_2.x(this, super.d())
    override fun v(activity: Activity) {
        super.v(activity)
        val context = injectedContext
        // The check passes on the first attach, when injectedContext is null. On later attaches it
        // passes only if the wrapped context resolves to the same activity, and otherwise it fails
        // with the message shown.
        M3.l_2.g(context == null || O2.f.c(context) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        ensureInjectedContext()
        injectOnce()
    }
    override fun w(context: Context) { super.w(context); ensureInjectedContext(); injectOnce() }

    override fun x(bundle: Bundle?) {
        super.x(bundle)
        // Without arguments the view model stays untouched. Missing strings become empty strings,
        // so the view model always receives non-null values.
        val args = g
        if (args != null) {
            val model = viewModel
            val serverUri = args.getString("server_uri") ?: ""
            val token = args.getString("token") ?: ""
            val userId = args.getString("user_id") ?: ""
            val boxSetId = args.getString("boxset_id") ?: ""
            val title = args.getString("title") ?: ""
            // The initialized flag makes this run once per view model. A second call with the same
            // view model neither overwrites the connection values nor calls refresh again.
            if (!model.initialized) {
                model.initialized = true
                model.serverUri = serverUri
                model.token = token
                model.userId = userId
                model.boxSetId = boxSetId
                // uiState is seeded with the title before refresh, so the title is in the state
                // before any loaded data arrives.
                model.uiState.n(null, EmbyCollectionUiState(title, 58))
                model.refresh()
            }
        }
    }
}
