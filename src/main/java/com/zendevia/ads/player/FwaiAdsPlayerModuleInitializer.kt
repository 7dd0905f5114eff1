/*
 * Registers the ads player bindings on a DI module: a play id, a logger under an empty name, and a
 * view model factory provider.
 */
package com.zendevia.ads.player

import com.zendevia.ads.player.fwai.internal.FwaiViewModel
import com.zendevia.ads.player.internal.log.AdsPlayerLogger
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal object FwaiAdsPlayerModuleInitializer : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        // FwaiViewModelFactory resolves this with the "playId" name, so both names must match.
        module.singleProvide(String::class.java, "playId", PlayIdProvider)
        module.singleProvide(AdsPlayerLogger::class.java, "", AdsPlayerLoggerProvider)
        // The view model factory is registered under the view model's own key
        val key = createKey("", FwaiViewModel::class.java)
        module.factories.put(key, FwaiViewModelFactoryProvider(module))
    }
}
