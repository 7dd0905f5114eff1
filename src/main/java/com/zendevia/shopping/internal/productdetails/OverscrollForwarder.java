/*
 * Forwards overscroll at either end of the product-details list as the same OverscrollEvent to the
 * shared state of the fragment's view model. The view model is fetched through the fragment's lazy
 * holder on each call, so it is resolved only when first needed.
 */
package com.zendevia.shopping.internal.productdetails;

import com.zendevia.shopping.internal.shared.OverscrollEvent;
import com.zendevia.shopping.view.OverscrollRecyclerView;

public final class OverscrollForwarder implements OverscrollRecyclerView.OverscrollListener {

    public final ProductDetailsFragment fragment;

    public OverscrollForwarder(ProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBottomOverscroll() {
        fragment.viewModelLazy.getValue().getSharedState().emitShoppingAction(OverscrollEvent.INSTANCE);
    }

    @Override
    public final void onTopOverscroll() {
        fragment.viewModelLazy.getValue().getSharedState().emitShoppingAction(OverscrollEvent.INSTANCE);
    }
}
