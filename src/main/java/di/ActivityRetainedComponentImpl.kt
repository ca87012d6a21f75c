/*
 * Acts as Hilt's activity-retained component. It holds one retained lifecycle and hands out
 * builders that make ActivityComponentImpl instances tied to the same singleton component and to
 * itself.
 */
package di

import app.di.MainComponent
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.Preconditions
import android.app.Activity

/** The activity-retained component: lives as long as the activity's view models and builds its activity components. */
class ActivityRetainedComponentImpl(
    val singletonComponent: MainComponent,
    val savedStateHandleHolder: SavedStateHandleHolder,
) : ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    /**
     * Created once per retained component and returned on every getActivityRetainedLifecycle call.
     */
    private val lifecycle = RetainedLifecycleImpl()

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycle

    /**
     * Each call returns a fresh builder with its own activity field.
     */
    override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
        var activity: Activity? = null

        override fun activity(activity: Activity): ActivityComponentBuilder {
            // Preconditions.checkNotNull throws a NullPointerException for a null activity.
            this.activity = Preconditions.checkNotNull(activity)
            return this
        }

        // Passes this retained component along, so every activity component built here, and its
        // view-model builders, share it.
        override fun build() = ActivityComponentImpl(singletonComponent, this@ActivityRetainedComponentImpl)
    }
}
