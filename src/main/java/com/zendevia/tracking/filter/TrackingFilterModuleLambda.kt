/*
 * Registers TrackingFilter as a single provision under an empty qualifier, with
 * TrackingFilterProviderLambda, given this module, as its factory.
 */
package com.zendevia.tracking.filter

import com.zendevia.di.module.DiModule

internal object TrackingFilterModuleLambda : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        module.singleProvide(
            cls = TrackingFilter::class.java,
            qualifier = "",
            factory = TrackingFilterProviderLambda(module)
        )
    }
}
