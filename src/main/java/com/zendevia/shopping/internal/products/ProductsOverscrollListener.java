/*
 * Reports an overscroll of the products list at either end as the same OverscrollEvent, emitted on
 * the shared shopping view model held by the fragment's view model.
 */
package com.zendevia.shopping.internal.products;

import com.zendevia.shopping.internal.shared.OverscrollEvent;
import com.zendevia.shopping.view.OverscrollRecyclerView;

public final class ProductsOverscrollListener implements OverscrollRecyclerView.OverscrollListener {
    public final ProductsFragment fragment;

    public ProductsOverscrollListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTopOverscroll() {
        fragment.getViewModel().sharedViewModel.emitShoppingAction(OverscrollEvent.INSTANCE);
    }

    @Override
    public final void onBottomOverscroll() {
        fragment.getViewModel().sharedViewModel.emitShoppingAction(OverscrollEvent.INSTANCE);
    }
}
