/*
 * Passes product lists from channel messages onward, keeping only the events that
 * ProductDataSource lists and leaving the parsing to its owner.
 */
package com.zendevia.channelconn.internal.product

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.product.LivestreamProduct
import kotlinx.coroutines.flow.FlowCollector

/** The product list of `update_product` and of the join reply (`products`). */
internal class ProductsFilter(
    private val downstream: FlowCollector<List<LivestreamProduct>>,
    private val owner: ProductDataSource
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        // An error reply is dropped even for a supported event, and a null parse result emits
        // nothing.
        val products = if (value.event in ProductDataSource.SUPPORTED_EVENTS && value.status != "error") {
            owner.parseProducts(value)
        } else {
            null
        }
        @Suppress("UNCHECKED_CAST")
        products?.let { downstream.emit(it as List<LivestreamProduct>) }
    }
}
