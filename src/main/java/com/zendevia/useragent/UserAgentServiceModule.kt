package com.zendevia.useragent

import com.zendevia.di.module.DiModule

internal object UserAgentServiceModule : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        // Registered under the empty qualifier; the factory resolves its dependencies when
        // invoked.
        module.singleProvide(UserAgentInfoHelper::class.java, "", UserAgentInfoHelperFactory(module))
    }
}
