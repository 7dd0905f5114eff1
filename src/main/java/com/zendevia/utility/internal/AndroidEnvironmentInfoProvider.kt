/*
 * Reports device and host-app environment values by reading Android's system configuration,
 * default locales, display metrics and package info. Nothing is cached, so each property read
 * reflects the current state.
 */
package com.zendevia.utility.internal

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.core.os.ConfigurationCompat
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.getPackageInfoCompat
import java.util.Locale

internal class AndroidEnvironmentInfoProvider(private val context: Context) : EnvironmentInfoProvider {

    /**
     * Reads the first locale of the system resources rather than the app context, so locale
     * overrides made inside the app do not change it.
     */
    override val countryCode: String
        get() = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).country

    override val systemCommaSeparatedLocales: String
        get() {
            val localeList = LocaleList.getDefault()
            // Produces comma-joined BCP 47 tags, e.g. "en-US,fr-FR".
            return localeList.toLanguageTags()
        }

    override val platform: String
        get() = "android_sdk"

    override val displayHeight: Int
        get() = context.resources.displayMetrics.heightPixels

    override val displayWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    /**
     * Locale.toString gives "en_US", which becomes "en-US".
     */
    override val language: String
        get() = Locale.getDefault().toString().replace("_", "-")

    override val OS: String
        get() = "android"

    override val osVersion: String
        get() = Build.VERSION.RELEASE

    override val hostAppVersionName: String?
        get() = context.getPackageInfoCompat().versionName
}
