package com.player.janky

import android.app.Application
import app.di.MainComponent
import dagger.hilt.internal.GeneratedComponentManager

/** The application: owns the singleton component of the app's dependency graph. */
class JankyApp : Application(), GeneratedComponentManager<Any> {
    val component: MainComponent by lazy { MainComponent(this) }

    override fun generatedComponent(): Any = component
}
