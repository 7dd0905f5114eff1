/*
 * Collects BottomSheetState values and applies each one to the sheet's views. Each state sets the
 * icon, title, footer and background colours, the cart icon's visibility and emptiness, the CTA's
 * visibility and state, and the title text. Every resource id in the state is resolved against the
 * sheet's context on each emission, and emit returns Unit without suspending.
 */
package com.zendevia.shopping.internal.bottomsheet;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zendevia.shopping.R;
import com.zendevia.shopping.databinding.FwShoppingShoppingBottomSheetBinding;
import com.zendevia.shopping.internal.ShoppingProductUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class BottomSheetViewStateCollector implements FlowCollector {

    public final ShoppingBottomSheet bottomSheet;

    public BottomSheetViewStateCollector(ShoppingBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public Object emit(Object obj, Continuation cont) {
        // Each emission rewrites every one of these view properties, so the latest state alone
        // decides how the header and footer look.
        BottomSheetState state = (BottomSheetState) obj;
        ShoppingBottomSheet bottomSheet = this.bottomSheet;
        FwShoppingShoppingBottomSheetBinding binding = bottomSheet.binding;
        // One colour resource tints the back icon and colours both the title text and the cart
        // icon.
        int iconsColorRes = state.getIconsColorRes();
        ShoppingProductUtils.setTintColor(binding.ivNavigateBack, iconsColorRes);
        binding.tvTitle.setTextColor(
                ContextCompat.getColor(bottomSheet.getContext(), iconsColorRes)
        );
        binding.ivShoppingCart.setColor(iconsColorRes);
        binding.bottomSheetLayout.setBackground(
                ContextCompat.getDrawable(bottomSheet.getContext(), state.getBackgroundDrawableRes())
        );
        binding.flFooter.setBackgroundColor(
                ContextCompat.getColor(bottomSheet.getContext(), state.getFooterColorRes())
        );
        binding.footerDivider.setBackgroundColor(
                ContextCompat.getColor(bottomSheet.getContext(), state.getFooterDividerColorRes())
        );
        // 0 and 8 are View.VISIBLE and View.GONE; a gone view takes no layout space.
        binding.ivShoppingCart.setVisibility(state.getShowShoppingCart() ? 0 : 8);
        binding.ivShoppingCart.setIsEmpty(state.isShoppingCartEmpty());
        binding.btnCta.setVisibility(!state.isCtaVisible() ? 8 : 0);
        TextView tvTitle = binding.tvTitle;
        CharSequence title = state.getTitle();
        // A null title falls back to the string resource fw_shopping__shop.
        tvTitle.setText(title == null ? bottomSheet.getResources().getText(R.string.fw_shopping__shop) : title);
        binding.btnCta.bind(state.getShoppingCtaButtonState());
        return Unit.INSTANCE;
    }
}
