/*
 * Turns an overscroll of the options list into an OverscrollEvent on the shared shopping view
 * model, the same event for the top and the bottom, reached through the fragment's lazily created
 * view model.
 */
package com.zendevia.shopping.internal.productoptions;

import com.zendevia.shopping.internal.shared.OverscrollEvent;
import com.zendevia.shopping.view.OverscrollRecyclerView;

public final class OptionsOverscrollListener implements OverscrollRecyclerView.OverscrollListener {
    public final ProductOptionsFragment fragment;

    public OptionsOverscrollListener(ProductOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTopOverscroll() {
        fragment.viewModelLazy.getValue().shoppingViewModel.emitShoppingAction(OverscrollEvent.INSTANCE);
    }

    @Override
    public final void onBottomOverscroll() {
        fragment.viewModelLazy.getValue().shoppingViewModel.emitShoppingAction(OverscrollEvent.INSTANCE);
    }
}
