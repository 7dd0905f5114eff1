/*
 * Reacts to pager page changes inside the shopping bottom sheet. When the product list page is
 * selected while the sheet is open, it asks the shared view model to emit its screen from a
 * coroutine.
 */
package com.zendevia.shopping.internal.bottomsheet;

import androidx.viewpager2.widget.ViewPager2;

import com.zendevia.shopping.internal.shared.EmitScreenLambda;
import com.zendevia.shopping.internal.shared.ShoppingViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PagerPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    public final ShoppingBottomSheet bottomSheet;

    public PagerPageChangeCallback(ShoppingBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        BottomSheetBehavior behavior = this.bottomSheet.bottomSheetBehavior;
        // Goes on only when expanded or half-expanded; a null behavior or other state returns here.
        if (behavior == null || behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            BottomSheetBehavior currentBehavior = this.bottomSheet.bottomSheetBehavior;
            if (currentBehavior == null || currentBehavior.getState() != BottomSheetBehavior.STATE_HALF_EXPANDED) {
                return;
            }
        }

        // Other pages are ignored; position 0 selected while the sheet is collapsed or hidden does
        // nothing here, and BottomSheetEventListener.onExpanded handles that page once the sheet
        // opens.
        if (position == 0) {
            ShoppingViewModel viewModel = this.bottomSheet.sharedViewModel;
            // The emission runs later on the view model's scope, not within this callback.
            BuildersKt.launch(viewModel.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (s, continuation) -> new EmitScreenLambda(viewModel).invoke(continuation));
        }
    }
}
