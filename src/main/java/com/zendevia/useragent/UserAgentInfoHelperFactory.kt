/*
 * Builds a UserAgentInfoHelperImpl by resolving its context, config provider and locale provider
 * from the DI module given at construction.
 */
package com.zendevia.useragent

import android.content.Context
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.useragent.internal.UserAgentInfoHelperImpl

internal class UserAgentInfoHelperFactory(private val module: DiModule) :
    (ParametersHolder) -> UserAgentInfoHelper {
    /**
     * The holder argument is unused; each dependency is looked up with an empty qualifier and
     * fresh empty parameters, and every call returns a new helper.
     */
    override fun invoke(holder: ParametersHolder): UserAgentInfoHelper {
        val context: Context = module.provide(createKey("", Context::class.java), ParametersHolder())
        val userAgentConfigProvider: UserAgentConfigProvider =
            module.provide(createKey("", UserAgentConfigProvider::class.java), ParametersHolder())
        val localeProvider: LocaleProvider =
            module.provide(createKey("", LocaleProvider::class.java), ParametersHolder())
        return UserAgentInfoHelperImpl(
            context,
            userAgentConfigProvider,
            localeProvider
        )
    }
}
