package di

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.player.janky.MainActivity

/** Injects the activity's members once, as soon as it has a context. */
class ActivityComponentListener(
    val activity: MainActivity,
) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        if (!activity.injected) {
            activity.injected = true
            (activity.generatedComponent() as ActivityComponentImpl).injectMainActivity(activity)
        }
    }
}
