/*
 * Returns the application context's package name; unlike the other providers, it does not catch
 * failures.
 */
package com.zendevia.useragent.internal

internal class PackageNameProvider(private val infoHelper: UserAgentInfoHelperImpl) : () -> String {

    override fun invoke(): String {
        return infoHelper.context.applicationContext.packageName
    }
}
