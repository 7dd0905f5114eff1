/*
 * Receives each ProductOptionsState and copies its items into the fragment's option adapter, which
 * the lazy creates on first use.
 */
package com.zendevia.shopping.internal.productoptions;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class OptionsCollector implements FlowCollector {
    public final ProductOptionsFragment fragment;

    public OptionsCollector(ProductOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        ProductOptionsState state = (ProductOptionsState) value;
        OptionValueAdapter adapter = fragment.adapterLazy.getValue();
        List items = state.getItems();
        adapter.options.clear();
        adapter.options.addAll(items);
        // The whole list is replaced, so every row is rebound; emit then returns at once without
        // suspending.
        adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
