/*
 * Registers factory providers for the impression trackers and their timer in a DI module. Each
 * tracker reads a visibility percentage and a duration from the parameters passed at resolution
 * time, and gets an ImpressionTimer resolved through provide with the empty qualifier.
 */
package com.zendevia.uikit.util.impressions

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

/**
 * Both tracker factories need an Int under the percentage qualifier and a Long under the duration
 * qualifier in the holder. If either is absent, error() throws an IllegalStateException naming the
 * boxed type. A value of another type fails the cast.
 */
internal val impressionsModule: DiModule.() -> Unit =
    {
        factoryProvide(ViewImpressionsTracker::class.java, "") { holder ->
            ViewImpressionsTracker(
                impressionVisibilityPercentage = holder.getOrNull(
                    Int::class.javaObjectType,
                    "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER",
                ) as Int? ?: error("No value found for type ${Int::class.javaObjectType}"),
                impressionMillis = holder.getOrNull(
                    Long::class.javaObjectType,
                    "IMPRESSION_DURATION_MILLIS_QUALIFIER",
                ) as Long? ?: error("No value found for type ${Long::class.javaObjectType}"),
                impressionTimer = provide(createKey("", ImpressionTimer::class.java), ParametersHolder()),
            )
        }
        factoryProvide(RecyclerViewItemsImpressionsTracker::class.java, "") { holder ->
            RecyclerViewItemsImpressionsTracker(
                impressionVisibilityPercentage = holder.getOrNull(
                    Int::class.javaObjectType,
                    "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER",
                ) as Int? ?: error("No value found for type ${Int::class.javaObjectType}"),
                impressionMillis = holder.getOrNull(
                    Long::class.javaObjectType,
                    "IMPRESSION_DURATION_MILLIS_QUALIFIER",
                ) as Long? ?: error("No value found for type ${Long::class.javaObjectType}"),
                impressionTimer = provide(createKey("", ImpressionTimer::class.java), ParametersHolder()),
            )
        }
        factoryProvide(ImpressionTimer::class.java, "") { ImpressionTimer() }
    }
