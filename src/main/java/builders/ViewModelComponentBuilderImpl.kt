/*
 * Lets Hilt's view-model factory build view models from the app's own graph. Hilt hands this
 * builder a saved-state handle and a lifecycle, and then calls build(). build() returns a
 * component whose map is keyed by the classes in ActivityComponentImpl.VIEW_MODEL_IDS, and each
 * entry is a provider that asks ServiceProvider for that class's id.
 */
package builders

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.di.MainComponent
import app.di.ServiceProvider
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import di.ActivityComponentImpl
import di.ActivityRetainedComponentImpl
import javax.inject.Provider

/** Builds the view-model component, whose map hands out each view model through ServiceProvider. */
class ViewModelComponentBuilderImpl(
    val singletonComponent: MainComponent,
    val retainedComponent: ActivityRetainedComponentImpl,
) : ViewModelComponentBuilder {
    var savedStateHandle: SavedStateHandle? = null

    /**
     * Returns this builder so Hilt can chain its calls before build().
     */
    override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder {
        savedStateHandle = handle
        return this
    }

    override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this

    override fun build(): ViewModelComponent = object :
        ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
        // The map is built anew on each call. Each provider runs ServiceProvider(...).get() again
        // on every get() and casts the result, so an object that is not a ViewModel fails with a
        // ClassCastException.
        override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
            ActivityComponentImpl.VIEW_MODEL_IDS.mapValues { (_, id) ->
                Provider { ServiceProvider(singletonComponent, id, 1).get() as ViewModel }
            }

        override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
    }
}
