/*
 * Receives each ProductsState, replaces the product adapter's list with its items, then rebinds
 * every row through notifyDataSetChanged; emit returns Unit without suspending.
 */
package com.zendevia.shopping.internal.products;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProductsCollector implements FlowCollector {
    public final ProductsFragment fragment;

    public ProductsCollector(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        ProductsState state = (ProductsState) value;
        ProductAdapter adapter = this.fragment.getAdapter();
        List productsItems = state.getProductsItems();
        adapter.products.clear();
        adapter.products.addAll(productsItems);
        adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
