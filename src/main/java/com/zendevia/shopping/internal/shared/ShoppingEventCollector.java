/*
 * Reacts to shopping events collected from a Kotlin flow by calling back into the shared
 * ShoppingViewModel. A HydrationStarted event refreshes the product list and then sends a back
 * action. A HydrationFinished event opens the cart, but only once the view model reports that it
 * is initialized. Any other event is ignored, and every path returns Unit.INSTANCE directly, so
 * the continuation is never used.
 */
package com.zendevia.shopping.internal.shared;

import com.zendevia.shopping.internal.HydrationFinished;
import com.zendevia.shopping.internal.HydrationStarted;
import com.zendevia.shopping.internal.ShoppingEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ShoppingEventCollector implements FlowCollector {
    public final ShoppingViewModel viewModel;

    public ShoppingEventCollector(ShoppingViewModel shoppingViewModel) {
        this.viewModel = shoppingViewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        ShoppingEvent shoppingEvent = (ShoppingEvent) value;
        ShoppingViewModel shoppingViewModel;
        // HydrationStarted shows the current product list, or null when no state is set yet, and
        // then sends BackAction.
        if (shoppingEvent instanceof HydrationStarted) {
            ShoppingState state = viewModel.getShoppingState().getValue();
            viewModel.showProducts(state != null ? state.getProductsList() : null);
            viewModel.emitShoppingAction(BackAction.INSTANCE);
        } else {
            // Events that are neither hydration type end here with no effect on the view model.
            if (!(shoppingEvent instanceof HydrationFinished)) {
                return Unit.INSTANCE;
            }
            shoppingViewModel = viewModel;
            // Until the view model is initialized, a finished hydration is dropped rather than
            // opening the cart.
            if (!shoppingViewModel.isInitialized()) {
                return Unit.INSTANCE;
            }
            shoppingViewModel.onCartClicked();
        }
        return Unit.INSTANCE;
    }
}
