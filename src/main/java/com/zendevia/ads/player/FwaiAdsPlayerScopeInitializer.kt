/*
 * Installs the ads player bindings into a DI scope through FwaiAdsPlayerModuleInitializer.
 */
package com.zendevia.ads.player

import com.zendevia.di.scope.DiScope

internal object FwaiAdsPlayerScopeInitializer : (DiScope) -> Unit {
    override fun invoke(scope: DiScope) {
        scope.module(FwaiAdsPlayerModuleInitializer)
    }
}
