/*
 * Turns bottom-sheet state callbacks into view and view-model work for a ShoppingBottomSheet.
 * onCollapsed, onDismissed and onExpanded are also forwarded to the sheet's optional outer
 * listener. On dismissal it records a tracking event, resets the shared view model to the product
 * list and hides the view. On expansion it notifies the pages and, on the product list page,
 * re-emits the screen. Every state change is written into the sheet view model's drawer state.
 */
package com.zendevia.shopping.internal.bottomsheet;

import android.view.View;

import com.zendevia.shopping.ShoppingEvent;
import com.zendevia.shopping.databinding.FwShoppingShoppingBottomSheetBinding;
import com.zendevia.shopping.internal.ShoppingProductUtils;
import com.zendevia.shopping.internal.shared.EmitScreenLambda;
import com.zendevia.shopping.internal.shared.EmitStateLambda;
import com.zendevia.shopping.internal.shared.SheetExpandedEvent;
import com.zendevia.shopping.internal.shared.ShoppingState;
import com.zendevia.shopping.internal.shared.ShoppingViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class BottomSheetEventListener implements BottomSheetStateListener {

    public final ShoppingBottomSheet bottomSheet;

    public BottomSheetEventListener(ShoppingBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onCollapsed() {
        // The outer listener is read at call time, so one set or cleared on the sheet later is
        // honoured.
        BottomSheetStateListener listener = this.bottomSheet.listener;
        if (listener != null) {
            listener.onCollapsed();
        }
    }

    @Override
    public final void onDismissed() {
        // Moves the behaviour to hidden when one is attached; with no behaviour only the steps
        // below run.
        BottomSheetBehavior behavior = this.bottomSheet.bottomSheetBehavior;
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        ShoppingViewModel viewModel = this.bottomSheet.sharedViewModel;

        // With no current shopping state nothing is tracked and the view model is not reset, but
        // the outer listener is still called and the view still hidden.
        final ShoppingState state = viewModel.getShoppingState().getValue();
        if (state != null) {
            // The event carries the tracking payload and drawer tracking state as they stood
            // before the reset below.
            ShoppingEvent.DismissProductSummary event = new ShoppingEvent.DismissProductSummary(
                    ShoppingProductUtils.toTrackingPayload(state),
                    viewModel.getDrawerTrackingState()
            );
            viewModel.emitEvent(event);
            // Re-reads the state after emitEvent instead of reusing state; a null state passes
            // null to showProducts.
            final ShoppingState currentState = viewModel.getShoppingState().getValue();
            viewModel.showProducts(currentState != null ? currentState.getProductsList() : null);
            // EmitStateLambda runs later on the view model's scope, after this method has
            // returned.
            BuildersKt.launch(viewModel.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (s, continuation) -> new EmitStateLambda(viewModel).invoke(continuation));
        }

        BottomSheetStateListener listener = this.bottomSheet.listener;
        if (listener != null) {
            listener.onDismissed();
        }
        // GONE removes the sheet from layout, and only after the outer listener has been told.
        this.bottomSheet.setVisibility(View.GONE);
    }

    @Override
    public final void onExpanded() {
        BottomSheetStateListener listener = this.bottomSheet.listener;
        if (listener != null) {
            listener.onExpanded();
        }
        // The pages follow the sheet each time it is expanded.
        this.bottomSheet.sharedViewModel.emitShoppingAction(SheetExpandedEvent.INSTANCE);
        FwShoppingShoppingBottomSheetBinding binding = this.bottomSheet.binding;
        // Only the product list page, position 0, re-emits its screen on expansion; other pages
        // keep what they show.
        int currentItem = binding.bottomSheetPager.getCurrentItem();
        if (0 == currentItem) {
            ShoppingViewModel viewModel = this.bottomSheet.sharedViewModel;
            BuildersKt.launch(viewModel.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (s, continuation) -> new EmitScreenLambda(viewModel).invoke(continuation));
        }
    }

    @Override
    public final void onStateChanged(int newState) {
        ShoppingBottomSheetViewModel viewModel = this.bottomSheet.viewModel;

        // Stores the raw BottomSheetBehavior state constant, for example STATE_EXPANDED, in the
        // shared drawer state.
        viewModel.getSharedState().getDrawerState().setValue(newState);
    }

    @Override
    public void onTouchOutside() {
        BottomSheetBehavior behavior = this.bottomSheet.bottomSheetBehavior;
        if (behavior != null) {
            // A touch outside hides the sheet by moving it to the hidden state.
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }
}
