package com.zendevia.cta

import com.zendevia.cta.internal.CtaContextHolder
import com.zendevia.di.module.DiModule

internal object CtaFeatureModuleConfig : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        // Registers the holder under the empty qualifier, which the CTA factories look up.
        module.singleProvide(
            CtaContextHolder::class.java,
            "",
            CtaContextHolderFactory(module = module)
        )
    }
}

/** The CTA's module as FireworkIoc.startDi and the player's activity scope install it. */
internal val ctaFeatureModule: DiModule.() -> Unit = CtaFeatureModuleConfig
