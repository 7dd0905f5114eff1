/*
 * Flow collector that takes each ProductDetailsState and submits its item list to the fragment's
 * adapter, fetched through the lazy holder.
 */
package com.zendevia.shopping.internal.productdetails;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProductListCollector implements FlowCollector {

    public final ProductDetailsFragment fragment;

    public ProductListCollector(ProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        ProductDetailsState state = (ProductDetailsState) value;
        // submitList diffs the new list against the current one, so unchanged rows are kept and
        // changed rows may receive payloads.
        fragment.adapterLazy.getValue().submitList(state.getItems());
        return Unit.INSTANCE;
    }
}
