package com.player.janky

import android.app.Application
import androidx.work.Configuration
import app.di.MainComponent
import dagger.hilt.internal.GeneratedComponentManager

/** The application: owns the singleton component of the app's dependency graph. */
class JankyApp : Application(), GeneratedComponentManager<Any>, Configuration.Provider {
    val component: MainComponent by lazy { MainComponent(this) }

    override fun generatedComponent(): Any = component

    /** WorkManager starts on first use with this configuration: the graph builds the workers. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(component.workerFactory()).build()
}
