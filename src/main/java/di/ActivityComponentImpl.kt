/*
 * Serves as Hilt's activity component for MainActivity. It fills the activity's playback field
 * from the singleton graph and, through VIEW_MODEL_IDS, declares which view model classes Hilt may
 * create. ViewModelComponentBuilderImpl reads the same map, so its keys decide both what Hilt
 * accepts and what can be built.
 */
package di

import app.details.MediaInfoViewModel
import app.telladex.TellaDexViewModel
import app.details.PersonViewModel
import app.di.MainComponent
import app.browse.BrowseViewModel
import app.history.ui.SearchViewModel
import app.history.ui.SearchSettingsViewModel
import app.nav.PlaybackViewModel
import app.player.episode.SeriesDetailViewModel
import app.player.episode.SourcesViewModel
import app.telladex.PairingViewModel
import app.login.LoginViewModel
import app.vod.playlist.PlaybackController
import app.vod.playlist.VodViewModel
import com.player.janky.MainActivity
import builders.ViewModelComponentBuilderImpl
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.internal.GeneratedComponent

/** The activity component: injects MainActivity and names the view models the graph builds. */
class ActivityComponentImpl(
    val singletonComponent: MainComponent,
    val retainedComponent: ActivityRetainedComponentImpl,
) : ActivityComponent, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, GeneratedComponent {

    fun injectMainActivity(activity: MainActivity) {
        // Takes the singleton component's playbackController provider and casts its result to
        // PlaybackController. ActivityComponentListener calls this once per activity.
        activity.playback = singletonComponent.playbackController.get() as PlaybackController
    }

    /** Each view model class the graph builds, with its ServiceProvider id. */
    override fun getViewModelKeys(): Map<Class<*>, Boolean> = VIEW_MODEL_IDS.mapValues { true }

    /**
     * Returns a new builder on each call, sharing this component's singleton and retained
     * components.
     */
    override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = ViewModelComponentBuilderImpl(singletonComponent, retainedComponent)

    companion object {
        // Each number is passed unchanged to ServiceProvider as that view model's id, and
        // getViewModelKeys marks every key true. A class left out of this map is neither listed to
        // Hilt nor present in the view-model map.
        val VIEW_MODEL_IDS: Map<Class<*>, Int> = mapOf(
            PlaybackViewModel::class.java to 17,
            PairingViewModel::class.java to 7,
            BrowseViewModel::class.java to 6,
            LoginViewModel::class.java to 19,
            VodViewModel::class.java to 18,
            MediaInfoViewModel::class.java to 20,
            SeriesDetailViewModel::class.java to 21,
            PersonViewModel::class.java to 22,
            SearchViewModel::class.java to 40,
            SearchSettingsViewModel::class.java to 41,
            SourcesViewModel::class.java to 30,
            TellaDexViewModel::class.java to 45,
        )
    }
}
