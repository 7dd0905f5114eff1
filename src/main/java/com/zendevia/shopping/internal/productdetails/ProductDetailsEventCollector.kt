/*
 * Collects the fragment's view model events with a ScrollCollector, suspending until the event
 * flow completes.
 */
package com.zendevia.shopping.internal.productdetails

internal class ProductDetailsEventCollector(private val fragment: ProductDetailsFragment) {

    suspend fun collectEvents() {
        fragment.viewModelLazy.value.events.collect(
            collector = ScrollCollector(fragment)
        )
    }
}
