/*
 * Resolves a RecyclerViewItemsImpressionsTracker from the component's DI scope for
 * ProductsFragment's lazy tracker.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker

internal class ImpressionsTrackerProvider(
    private val component: ScopeComponent,
    private val holder: ParametersHolder,
) : () -> RecyclerViewItemsImpressionsTracker {
    override fun invoke(): RecyclerViewItemsImpressionsTracker {
        val key = createKey<RecyclerViewItemsImpressionsTracker>("")
        // The holder carries the two qualified parameters set by ProductsFragment. A null result
        // means nothing is bound for this key, so it throws instead of returning null.
        return component.scope.provideOrNull(key, holder)
            ?: throw IllegalStateException("No value found for type ${RecyclerViewItemsImpressionsTracker::class.java}")
    }
}
