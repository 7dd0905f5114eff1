/*
 * Collects sheet events and, only for SheetExpandedEvent, asks the view model to scroll to the
 * selected image; other sheet events are ignored.
 */
package com.zendevia.shopping.internal.productdetails;

import com.zendevia.shopping.internal.shared.SheetEvent;
import com.zendevia.shopping.internal.shared.SheetExpandedEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ViewModelEventCollector implements FlowCollector {

    public final ProductDetailsViewModel viewModel;

    public ViewModelEventCollector(ProductDetailsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The cast to SheetEvent means a value of any other type throws ClassCastException.
        if ((SheetEvent) value instanceof SheetExpandedEvent) {
            ProductDetailsViewModel.scrollToSelectedImage(this.viewModel);
        }
        return Unit.INSTANCE;
    }
}
