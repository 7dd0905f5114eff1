/*
 * Returns the app's versionName; a null versionName is passed through, and an empty string is
 * returned only when the lookup throws.
 */
package com.zendevia.useragent.internal

import com.zendevia.utility.getPackageInfoCompat

internal class AppVersionProvider(private val infoHelper: UserAgentInfoHelperImpl) : () -> String? {

    override fun invoke(): String? {
        return runCatching {
            infoHelper.context.getPackageInfoCompat().versionName
        }.getOrDefault("")
    }
}
