/*
 * Registers the CTA scope's bindings, and both factories capture this module for later lookups.
 */
package com.zendevia.cta

import com.zendevia.cta.internal.CtaFadeAnimator
import com.zendevia.cta.internal.CtaViewModel
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal object CtaFeatureScopeModule : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        // This entry goes straight into the factories map under the CtaViewModel key, and it
        // yields a ViewModelProvider.Factory rather than the view model itself.
        module.factories.put(
            createKey("", CtaViewModel::class.java),
            CtaViewModelTypeFactory(module = module)
        )
        module.factoryProvide(
            CtaFadeAnimator::class.java,
            "",
            CtaFadeAnimatorFactory(module = module)
        )
    }
}
