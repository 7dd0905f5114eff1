/*
 * Collects product-details events and reacts only to ScrollToImageEvent, smoothly scrolling the
 * product list to the event's position. Every other event is ignored.
 */
package com.zendevia.shopping.internal.productdetails;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.shopping.view.OverscrollRecyclerView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ScrollCollector implements FlowCollector {

    public final ProductDetailsFragment fragment;

    public ScrollCollector(ProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        ProductDetailsEvent event = (ProductDetailsEvent) value;
        if (event instanceof ProductDetailsEvent.ScrollToImageEvent) {
            RecyclerView.SmoothScroller smoothScroller;
            OverscrollRecyclerView recyclerView = this.fragment.binding.rvProductDetails;
            int position = ((ProductDetailsEvent.ScrollToImageEvent) event).position;
            Context context = recyclerView.getContext();
            // -1 is LinearSmoothScroller.SNAP_TO_START, so the target row ends up aligned with the
            // start of the list.
            smoothScroller = new SnapScroller(-1, context);
            smoothScroller.setTargetPosition(position);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Without a layout manager the event is dropped and nothing scrolls.
            if (layoutManager != null) {
                layoutManager.startSmoothScroll(smoothScroller);
            }
        }
        // Returns Unit directly, without suspending.
        return Unit.INSTANCE;
    }
}
