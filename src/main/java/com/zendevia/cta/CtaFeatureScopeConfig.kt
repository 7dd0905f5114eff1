/*
 * Installs CtaFeatureScopeModule's registrations into the given DI scope.
 */
package com.zendevia.cta

import com.zendevia.di.scope.DiScope

internal object CtaFeatureScopeConfig : (DiScope) -> Unit {

    override fun invoke(scope: DiScope) {
        scope.module(CtaFeatureScopeModule)
    }
}
