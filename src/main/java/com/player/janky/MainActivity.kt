package com.player.janky

import A.J_2
import L0.p0_2
import M3.f_2
import N3.d_2
import P3.b_2
import V0.F_2
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Q_2
import androidx.lifecycle.Y_2
import builders.StepConfig
import c.i_2
import c.j_2
import c.k_2
import c.l_2
import c.m_2
import c.n_2
import c.o_2
import c.v_2
import di.ActivityComponentImpl
import di.ActivityComponentListener
import di.ComposableSingletons
import di.NavigationEventOwner
import java.util.Objects
import javax.inject.Inject
import playback.PlaybackController

class MainActivity : i_2(), b_2 {

    @Inject lateinit var playback: PlaybackController

    var savedStateHandleHolder: J_2? = null

    @Volatile
    var activityComponentManager: N3.b_2? = null

    val componentManagerLock = Any()

    var injected = false

    init {
        // Injection runs once a context is available.
        val listener = ActivityComponentListener(this)
        val helper = e
        val context = helper.b
        if (context != null) {
            listener.a(context)
        }
        helper.a.add(listener)
    }

    override fun c(): Any {
        return componentManager().c()
    }

    /**
     * Double-checked lock: the field is volatile, so a reader that finds it set gets a finished
     * N3.b_2, and the lock stops racing threads from each building one.
     */
    fun componentManager(): N3.b_2 {
        if (activityComponentManager == null) {
            synchronized(componentManagerLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = N3.b_2(this)
                }
            }
        }
        return activityComponentManager!!
    }

    fun createViewModelFactory(): f_2 {
        val delegate = u.value as Y_2
        val component = E2.f_2.z(M3.a_2::class.java, this) as ActivityComponentImpl
        val keys = component.a()
        val builder = StepConfig(component.singletonComponent, component.retainedComponent)
        return f_2(keys, Objects.requireNonNull(delegate), builder)
    }

    fun performCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Only when the application is a b_2 is the holder looked up; otherwise
        // savedStateHandleHolder stays null and onDestroy leaves it alone.
        if (application is b_2) {
            val retainedManager = componentManager().g as N3.b_2
            val holder = (N3.b_2.b(retainedManager.f, retainedManager.g as i_2).a(d_2::class) as d_2).c
            savedStateHandleHolder = holder
            if (holder.e == null) {
                holder.e = e()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback stops every time the activity is no longer visible, after super.onStop has run.
        playback.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first: it runs super.onCreate and sets savedStateHandleHolder before any
        // window or content setup.
        performCreate(savedInstanceState)
        val statusBarDarkCheck: g4.c_2 = F_2(10)
        val statusBarStyle = v_2(0, 0, statusBarDarkCheck)
        val lightScrim = j_2.a
        val darkScrim = j_2.b
        val navigationBarDarkCheck: g4.c_2 = F_2(10)
        val navigationBarStyle = v_2(lightScrim, darkScrim, navigationBarDarkCheck)
        val decorView = window.decorView
        val statusBarIsDark = statusBarDarkCheck.invoke(decorView.resources) as Boolean
        val navigationBarIsDark = navigationBarDarkCheck.invoke(decorView.resources) as Boolean
        var edgeToEdge: k_2? = j_2.c
        if (edgeToEdge == null) {
            // Pick the system bar setup for the running API level, once per process.
            val sdkInt = Build.VERSION.SDK_INT
            // Checked from the highest level down so the newest match wins; API 33, for example,
            // gets n_2.
            if (sdkInt >= 35) {
                edgeToEdge = o_2()
            } else if (sdkInt >= 30) {
                edgeToEdge = n_2()
            } else if (sdkInt >= 29) {
                edgeToEdge = m_2()
            } else if (sdkInt >= 28) {
                edgeToEdge = l_2()
            } else {
                edgeToEdge = k_2()
            }
            j_2.c = edgeToEdge
        }
        edgeToEdge.b(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark)
        edgeToEdge.a(window)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView.setTag(R.id.view_tree_navigation_event_dispatcher_owner, NavigationEventOwner())
        val content = ComposableSingletons.mainContent
        val layoutParams = d.f_2.a
        // If the content already holds a p0_2, only its content is replaced and the method
        // returns, skipping the owner tags and setContentView.
        val child = window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val existing = if (child is p0_2) child else null
        if (existing != null) {
            existing.setParentCompositionContext(null)
            existing.setContent(content)
            return
        }
        val composeView = p0_2(this)
        composeView.setParentCompositionContext(null)
        composeView.setContent(content)
        val rootView = window.decorView
        // Each owner is set on the decor view only when none is there yet, so one already
        // installed is kept.
        if (Q_2.d(rootView) == null) {
            Q_2.h(rootView, this)
        }
        if (Q_2.e(rootView) == null) {
            rootView.setTag(R.id.view_tree_view_model_store_owner, this)
        }
        if (u2.a_2.C(rootView) == null) {
            rootView.setTag(R.id.view_tree_saved_state_registry_owner, this)
        }
        setContentView(composeView, layoutParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        val holder = savedStateHandleHolder
        // Clearing e lets the next performCreate, which fills it only when empty, set it afresh.
        if (holder != null) {
            holder.e = null
        }
    }
}
