package app.work

import app.ui.screens.z_2

object WorkForegroundTags {
    val TAG: String = z_2.f("WorkForegroundRunnable")
}
