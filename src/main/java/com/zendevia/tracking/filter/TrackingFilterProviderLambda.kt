/*
 * Acts as a factory that assembles a DefaultTrackingFilter from the module it was given. Each call
 * looks up three things: a tracking-level supplier, the environment settings repository and the
 * asterisk filter matcher. It looks each one up by type, with an empty name and empty parameters,
 * then passes them to the filter's constructor. The parameters it receives are never read.
 */
package com.zendevia.tracking.filter

import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import com.zendevia.tracking.TrackingLevel
import com.zendevia.tracking.filter.internal.DefaultTrackingFilter
import kotlin.jvm.functions.Function0

internal class TrackingFilterProviderLambda(private val `$this_tracking_filter`: DiModule) : (
    ParametersHolder
) -> TrackingFilter {
    override fun invoke(it: ParametersHolder): TrackingFilter {
        // The supplier is looked up by the raw Function0 type, whose return type is erased at
        // runtime, so the cast to () -> TrackingLevel is unchecked. A wrong type would surface
        // only when the filter calls the supplier.
        @Suppress("UNCHECKED_CAST")
        val trackingLevelProvider = `$this_tracking_filter`.provide(
            key = createKey(name = "",
                    type = Function0::class.java),
            params = ParametersHolder()
        ) as () -> TrackingLevel
        val environmentSettingsRepository = `$this_tracking_filter`.provide(
            key = createKey(name = "",
                    type = EnvironmentSettingsRepository::class.java),
            params = ParametersHolder()
        )
        val asteriskFilterMatcher = `$this_tracking_filter`.provide(
            key = createKey(name = "",
                    type = AsteriskNotationFilterMatcher::class.java),
            params = ParametersHolder()
        )
        return DefaultTrackingFilter(trackingLevelProvider,
                environmentSettingsRepository,
                asteriskFilterMatcher)
    }
}
