/*
 * Collects ScreenState values and moves the sheet's pager to the page each screen type maps to.
 * The page change is posted to the sheet's handler rather than made inside emit. It therefore runs
 * on a later pass of that handler's message loop.
 */
package com.zendevia.shopping.internal.bottomsheet;

import com.zendevia.shopping.databinding.FwShoppingShoppingBottomSheetBinding;
import com.zendevia.shopping.internal.shared.ScreenState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class PagerStateCollector implements FlowCollector {

    public final ShoppingBottomSheet bottomSheet;

    public PagerStateCollector(ShoppingBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return this.postPagerPage((ScreenState) value);
    }

    public static final void setPagerPage(ShoppingBottomSheet sheet, ScreenState screenState) {
        FwShoppingShoppingBottomSheetBinding binding = sheet.binding;
        // The position comes from the screen type, and the screen state decides whether the pager
        // animates to it.
        binding.bottomSheetPager.setCurrentItem(
                screenState.getType().getPosition(), screenState.getOpenWithAnimation()
        );
    }

    public final Unit postPagerPage(final ScreenState screenState) {
        final ShoppingBottomSheet sheet = this.bottomSheet;
        ShoppingBottomSheet.handlerOf(sheet).post(new Runnable() {
            public final void run() {
                setPagerPage(sheet, screenState);
            }
        });
        // Returns as soon as the runnable is queued, before the page has changed.
        return Unit.INSTANCE;
    }
}
