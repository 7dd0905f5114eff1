/*
 * Creates a CtaFadeAnimator from three DI lookups: the CtaContextHolder under an empty qualifier,
 * then two CtaDelay values. The two CtaDelay values share a type and differ only in their
 * qualifier strings, so swapping those strings would swap the normal and highlight delays.
 */
package com.zendevia.cta

import com.zendevia.common.cta.CtaDelay
import com.zendevia.cta.internal.CtaContextHolder
import com.zendevia.cta.internal.CtaFadeAnimator
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class CtaFadeAnimatorFactory(
    private val module: DiModule
) : (ParametersHolder) -> CtaFadeAnimator {
    override fun invoke(parametersHolder: ParametersHolder): CtaFadeAnimator = CtaFadeAnimator(
        module.provide(createKey("", CtaContextHolder::class.java), ParametersHolder()),
        module.provide(createKey("CTA_DELAY_QUALIFIER", CtaDelay::class.java), ParametersHolder()),
        module.provide(
            createKey("CTA_HIGHLIGHT_DELAY_QUALIFIER", CtaDelay::class.java),
            ParametersHolder()
        )
    )
}
