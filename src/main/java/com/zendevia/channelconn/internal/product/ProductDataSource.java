/*
 * Supplies three product flows from shared channel sources. The product list flow reads the
 * connection's event flow, the highlight flow reads the entity mapper's update flow, and the
 * disable flow reads its removal flow. Each flow is built once in the constructor and keeps this
 * instance as its owner. parseProducts turns a message payload into product objects using the
 * injected Gson.
 */
package com.zendevia.channelconn.internal.product;

import com.zendevia.channelconn.internal.ChannelConnection;
import com.zendevia.channelconn.internal.ChannelConnectionDependencies;
import com.zendevia.channelconn.internal.ChannelMessage;
import com.zendevia.channelconn.internal.ConnectionEventFlow;
import com.zendevia.channelconn.internal.entity.ChannelEntityMapper;
import com.zendevia.channelconn.internal.entity.EntityRemovalFlow;
import com.zendevia.channelconn.internal.entity.EntityUpdateFlow;
import com.zendevia.channelconn.product.LivestreamProduct;
import com.zendevia.channelconn.product.LivestreamProductDataSource;
import com.zendevia.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.Flow;

public final class ProductDataSource implements LivestreamProductDataSource {
    /**
     * Event names kept as a fixed two-element list; it is built once, when the class loads.
     */
    public static final List SUPPORTED_EVENTS = CollectionsKt.listOf(new String[]{"update_product", "phx_reply"});

    public final Gson gson;

    public final ProductsFlow productsFlow;

    public final ProductHighlightFlow highlightFlow;

    public final ProductDisableFlow disableFlow;

    @Override
    public Flow getProductsFlow() {
        return this.productsFlow;
    }

    @Override
    public Flow getProductHighlightEventFlow() {
        return this.highlightFlow;
    }

    @Override
    public Flow getProductDisableEventFlow() {
        return this.disableFlow;
    }

    public ProductDataSource(ChannelConnectionDependencies channelConnectionDependencies, ChannelEntityMapper channelEntityMapper, Gson gson) {
        this.gson = gson;
        // This cast assumes the dependencies object is a ChannelConnection; any other
        // implementation makes the constructor throw ClassCastException.
        ConnectionEventFlow connectionEventFlow = ((ChannelConnection) channelConnectionDependencies).connectionEventFlow;
        this.productsFlow = new ProductsFlow(connectionEventFlow, this);
        EntityUpdateFlow updateFlow = channelEntityMapper.updateFlow;
        this.highlightFlow = new ProductHighlightFlow(updateFlow, this);
        EntityRemovalFlow removalFlow = channelEntityMapper.removalFlow;
        this.disableFlow = new ProductDisableFlow(removalFlow, this);
    }

    /**
     * Returns null when the payload has no "products" entry or that entry is not a List. An empty
     * list gives an empty ArrayList, not null. For two map entries that both parse, the result
     * holds two products in the same order.
     */
    public final ArrayList parseProducts(ChannelMessage channelMessage) {
        Iterable products = null;
        Object productsValue = channelMessage.payload.get("products");
        if (productsValue instanceof List) {
            products = (List) productsValue;
        }
        if (products == null) {
            return null;
        }
        ArrayList parsed = new ArrayList();
        for (Object entry : products) {
            // Each entry must be a Map; any other element type throws ClassCastException. The
            // entry is written back to JSON so that Gson can build a typed LivestreamProduct from
            // it.
            String json = this.gson.toJson((Map) entry);
            LivestreamProduct livestreamProduct = this.gson.fromJson(json, LivestreamProduct.class);
            // Entries that parse to null are dropped, so the result can be shorter than the input
            // list.
            if (livestreamProduct != null) {
                parsed.add(livestreamProduct);
            }
        }
        return parsed;
    }
}
