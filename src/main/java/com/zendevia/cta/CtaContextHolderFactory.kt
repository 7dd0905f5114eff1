/*
 * Builds a CtaContextHolder around the Context that the DI module provides under an empty
 * qualifier. It ignores the incoming parameters and passes an empty ParametersHolder instead.
 */
package com.zendevia.cta

import android.content.Context
import com.zendevia.cta.internal.CtaContextHolder
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class CtaContextHolderFactory(
    private val module: DiModule
) : (ParametersHolder) -> CtaContextHolder {

    override fun invoke(parametersHolder: ParametersHolder): CtaContextHolder = CtaContextHolder(
        module.provide(createKey("", Context::class.java), ParametersHolder())
    )
}
