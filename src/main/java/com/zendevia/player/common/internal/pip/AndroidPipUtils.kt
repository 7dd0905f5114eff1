/*
 * Answers two picture-in-picture questions from the Android platform: whether the device has the
 * picture-in-picture system feature, and whether the app-ops setting for picture-in-picture is
 * allowed for this app's own uid and package.
 */
package com.zendevia.player.common.internal.pip

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process

internal class AndroidPipUtils(private val context: Context) {

    fun isPipAllowedInSettings(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
        return if (sdkInt >= Build.VERSION_CODES.Q) {
            // From Q onward the check uses unsafeCheckOpNoThrow, and older releases use
            // checkOpNoThrow; in both branches a missing AppOpsManager or any mode other than
            // MODE_ALLOWED yields false.
            appOps != null && AppOpsManager.MODE_ALLOWED == appOps.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), context.packageName
            )
        } else {
            appOps != null && AppOpsManager.MODE_ALLOWED == appOps.checkOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), context.packageName
            )
        }
    }

    fun isPipSupported(): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
}
