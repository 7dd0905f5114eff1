/*
 * Returns the app label from the package manager.
 */
package com.zendevia.useragent.internal

import com.zendevia.utility.getApplicationInfoCompat

internal class AppNameProvider(private val infoHelper: UserAgentInfoHelperImpl) : () -> String {

    override fun invoke(): String {
        // Any exception during the lookup yields an empty string instead.
        return runCatching {
            infoHelper.context.packageManager.getApplicationLabel(infoHelper.context.getApplicationInfoCompat()).toString()
        }.getOrDefault("")
    }
}
