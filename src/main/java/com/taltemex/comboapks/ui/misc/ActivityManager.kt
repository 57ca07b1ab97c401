/*
 * Records every activity the app creates, in creation order, until that activity is destroyed. It
 * does this by registering itself for lifecycle callbacks on the App instance. init must run
 * before activities start for them to be listed. destroy unregisters, then finishes what is
 * listed. get() returns one shared instance.
 */
package com.taltemex.comboapks.ui.misc

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.taltemex.comboapks.app.App

/**
 * Keeps the app's live activities, oldest first, as the lifecycle callbacks report them.
 */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * Only created and destroyed events change this list, so an activity created before init is
     * never added.
     */
    private val activities = ArrayList<Activity>()

    fun init() {
        App.getInstance().registerActivityLifecycleCallbacks(this)
    }

    /**
     * Stops tracking and finishes every activity still open, newest first.
     */
    fun destroy() {
        // Unregistering first means the later onActivityDestroyed calls of the finished activities
        // no longer touch the list, which clear() then empties.
        App.getInstance().unregisterActivityLifecycleCallbacks(this)
        for (activity in activities.reversed()) {
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance by lazy { ActivityManager() }

        fun get() = instance
    }
}
