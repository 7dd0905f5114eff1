/*
 * Creates a new AndroidEnvironmentInfoProvider for the given context on each call, exposed only as
 * EnvironmentInfoProvider.
 */
package com.zendevia.utility

import android.content.Context
import com.zendevia.utility.internal.AndroidEnvironmentInfoProvider

object EnvironmentInfoProviderFactory {
    fun create(context: Context): EnvironmentInfoProvider {
        return AndroidEnvironmentInfoProvider(context)
    }
}
