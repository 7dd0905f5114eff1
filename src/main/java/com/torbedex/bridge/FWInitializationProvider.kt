/*
 * Serves as a start-up hook and never serves data: every query, insert, update, delete and getType
 * call throws. When the platform creates the provider, onCreate stores it in a static slot and
 * registers activity lifecycle callbacks on the Application. Those callbacks keep two weak
 * references. One is the activity currently resumed, which is cleared only when that same activity
 * pauses. The other is the first activity seen resuming. Other code reads both through
 * getInstance.
 */
package com.torbedex.bridge

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.torbedex.bridge.models.weakProperty
import com.torbedex.bridge.utils.FWLogUtils

class FWInitializationProvider : ContentProvider() {

    // Held weakly so that finished activities are not leaked
    var resumedActivity: Activity? by weakProperty()
    /**
     * Set only by a resume that finds it null, so later resumes do not replace it.
     */
    var mainActivity: Activity? by weakProperty()
    private var application: Application? = null

    companion object {
        private var sInstance: FWInitializationProvider? = null

        /**
         * Returns null until onCreate has run and stored the instance.
         */
        fun getInstance(): FWInitializationProvider? {
            return sInstance
        }
    }

    /**
     * Every data operation of this provider fails with IllegalStateException in the same way.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw IllegalStateException("Not allowed.")
    }

    override fun getType(uri: Uri): String? {
        throw IllegalStateException("Not allowed.")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw IllegalStateException("Not allowed.")
    }

    override fun onCreate(): Boolean {
        sInstance = this
        // Fails start-up with an exception if the provider has no context.
        val context = context ?: throw Exception("Context cannot be null")
        // A null applicationContext takes the logging branch below; a non-null context that is not
        // an Application makes this cast throw.
        val application: Application? = context.applicationContext as Application?
        this.application = application
        application?.let {
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(
                    activity: Activity,
                    savedInstanceState: Bundle?
                ) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {
                    resumedActivity = activity
                    // Example: if A resumes and then B resumes, resumedActivity is B while
                    // mainActivity stays A.
                    if(mainActivity == null) {
                        mainActivity = activity
                    }
                }
                override fun onActivityPaused(activity: Activity) {
                    // The identity check stops a late pause of an older activity from clearing a
                    // newer one that has already resumed.
                    if(resumedActivity == activity) {
                        resumedActivity = null
                    }
                }
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}

            })
        } ?: run {
            FWLogUtils.logMessage {
                "Deferring initialization because `applicationContext` is null."
            }
        }
        // Reports success even when the callbacks were not registered.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        throw IllegalStateException("Not allowed.")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw IllegalStateException("Not allowed.")
    }
}
