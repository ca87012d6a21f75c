/*
 * Holds the prefixed WorkManager logger tag for WorkForegroundRunnable messages.
 */
package app.work

import androidx.work.Logger

object WorkForegroundTags {
    val TAG: String = Logger.tagWithPrefix("WorkForegroundRunnable")
}
