/*
 * Hosts the app's single Compose screen and connects Hilt injection to the activity. The
 * ActivityComponentListener added in init fires while performCreate runs super.onCreate, and
 * componentManager lazily builds the ActivityComponentManager behind generatedComponent, the
 * SavedStateHandle holders and the ViewModel factory. onCreate prepares the window, then either
 * reuses an existing ComposeView or builds a new one and attaches the lifecycle, ViewModel store
 * and saved-state owners to the decor view before setContentView. onStop stops the injected
 * PlaybackController, and onDestroy clears the holders that performCreate set up.
 */
package com.player.janky

import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import app.vod.playlist.PlaybackController
import builders.ViewModelComponentBuilderImpl
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import di.ActivityComponentImpl
import di.ActivityComponentListener
import di.ComposableSingletons
import di.NavigationEventOwner
import java.util.Objects
import javax.inject.Inject

class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {

    /**
     * Filled in by injection; onStop calls stop on it, so injection must have run before the
     * activity first stops.
     */
    @Inject lateinit var playback: PlaybackController

    var savedStateHandleHolder: SavedStateHandleHolder? = null

    @Volatile
    var activityComponentManager: ActivityComponentManager? = null

    /**
     * Guards only the one-time creation of activityComponentManager; reads that find the field set
     * never take it.
     */
    val componentManagerLock = Any()

    var injected = false

    init {
        // Injection runs once a context is available.
        val listener = ActivityComponentListener(this)
        addOnContextAvailableListener(listener)
    }

    /**
     * Delegates to componentManager, so whichever caller comes first also creates the manager.
     */
    override fun generatedComponent(): Any {
        return componentManager().generatedComponent()
    }

    /**
     * Double-checked lock: the field is volatile, so a reader that finds it set gets a finished
     * ActivityComponentManager, and the lock stops racing threads from each building one.
     */
    override fun componentManager(): ActivityComponentManager {
        if (activityComponentManager == null) {
            synchronized(componentManagerLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = ActivityComponentManager(this)
                }
            }
        }
        return activityComponentManager!!
    }

    /**
     * Builds a fresh HiltViewModelFactory on every read; nothing is cached here.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = createViewModelFactory()

    /**
     * Wraps a SavedStateViewModelFactory seeded with the launch intent's extras, which are null
     * when there is no intent. The activity's component supplies the set of ViewModel keys, and
     * its singleton and retained components go into the builder that creates ViewModel-scoped
     * components for those keys.
     */
    fun createViewModelFactory(): HiltViewModelFactory {
        val delegate = SavedStateViewModelFactory(application, this, intent?.extras)
        // The cast throws ClassCastException if the entry point resolves to any other
        // implementation.
        val component = EntryPoints.get(this, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint::class.java) as ActivityComponentImpl
        val keys = component.getViewModelKeys()
        val builder = ViewModelComponentBuilderImpl(component.singletonComponent, component.retainedComponent)
        return HiltViewModelFactory(keys, Objects.requireNonNull(delegate), builder)
    }

    /**
     * super.onCreate must come first, because that is where the context-available listener
     * injects; the holders are set up only afterwards.
     */
    fun performCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Only when the application is a GeneratedComponentManager are the holders set up.
        if (application is GeneratedComponentManager<*>) {
            componentManager().initSavedStateHandleHolders()
        }
    }

    /**
     * Runs each time the activity stops, including configuration changes and moving to the
     * background, so playback halts in every such case.
     */
    override fun onStop() {
        super.onStop()
        playback.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        performCreate(savedInstanceState)
        enableEdgeToEdge()
        // Keeps the display from sleeping for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Puts a NavigationEventOwner under the navigation-event dispatcher owner tag on the decor
        // view, so view-tree lookups from the composition can find one.
        window.decorView.setTag(R.id.view_tree_navigation_event_dispatcher_owner, NavigationEventOwner())
        val content = ComposableSingletons.mainContent
        // Used only by setContentView on the fresh-view path; the reuse path below ignores it.
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // If the content already holds a ComposeView, only its content is replaced and the method
        // returns, skipping the owner tags and setContentView.
        val child = window.decorView.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        val existing = if (child is ComposeView) child else null
        if (existing != null) {
            // With no parent composition context, the view gets its recomposer from the window it
            // is attached to.
            existing.setParentCompositionContext(null)
            existing.setContent(content)
            return
        }
        val composeView = ComposeView(this)
        composeView.setParentCompositionContext(null)
        composeView.setContent(content)
        val rootView = window.decorView
        // Each owner is set only when the decor view has none yet, so an owner already present is
        // kept.
        if (rootView.findViewTreeLifecycleOwner() == null) {
            rootView.setViewTreeLifecycleOwner(this)
        }
        if (rootView.findViewTreeViewModelStoreOwner() == null) {
            rootView.setTag(R.id.view_tree_view_model_store_owner, this)
        }
        if (rootView.findViewTreeSavedStateRegistryOwner() == null) {
            rootView.setTag(R.id.view_tree_saved_state_registry_owner, this)
        }
        // Attached only after the owners are in place, so the composition can find them once the
        // view is in the window.
        setContentView(composeView, layoutParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the holders lets the next performCreate set them afresh.
        if (application is GeneratedComponentManager<*>) {
            componentManager().clearSavedStateHandleHolders()
        }
    }
}
