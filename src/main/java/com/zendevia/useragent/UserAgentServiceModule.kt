package com.zendevia.useragent

import com.zendevia.di.module.DiModule

internal object UserAgentServiceModule : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        // Registered under the empty qualifier; the factory resolves its dependencies when
        // invoked.
        module.singleProvide(UserAgentInfoHelper::class.java, "", UserAgentInfoHelperFactory(module))
    }
}

/**
 * The module that binds [UserAgentInfoHelper], as the SDK's DI start lists it.
 */
val userAgentServiceModule: (DiModule) -> Unit = UserAgentServiceModule
