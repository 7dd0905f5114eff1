/*
 * Fills an option row from a ProductDetailsAttributeItem: title and subtitle text, themed colours
 * for the text, arrow tint and both dividers, and an "unavailable" label. A click on the whole row
 * goes through setOnSingleClick to an AddToCartClickListener built with the adapter and the item.
 */
package com.zendevia.shopping.internal.productdetails;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsOptionsBinding;
import com.zendevia.shopping.internal.ShoppingProductUtils;
import com.zendevia.utility.UtilityExtensionsKt;

public final class OptionsViewHolder extends BaseViewHolder {

    public final FwShoppingItemProductDetailsOptionsBinding binding;

    public final ProductDetailsAdapter adapter;

    public OptionsViewHolder(ProductDetailsAdapter adapter, FwShoppingItemProductDetailsOptionsBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }

    @Override
    public final void bind(ProductDetailsItem item) {
        // The adapter routes only ProductDetailsAttributeItem to this layout, so the cast holds
        // for the items it binds.
        ProductDetailsAttributeItem optionItem = (ProductDetailsAttributeItem) item;
        FwShoppingItemProductDetailsOptionsBinding binding = this.binding;
        ProductDetailsAdapter adapter = this.adapter;
        Context context = binding.getRoot().getContext();
        binding.tvTitle.setText(optionItem.getTitle());
        // Title and subtitle share the same themed text colour resource.
        binding.tvTitle.setTextColor(ContextCompat.getColor(context, optionItem.getThemedResources().textColorRes()));
        binding.tvSubTitle.setText(optionItem.getSubTitle());
        binding.tvSubTitle.setTextColor(ContextCompat.getColor(context, optionItem.getThemedResources().textColorRes()));
        ShoppingProductUtils.setTintColor(binding.ivArrowRight, optionItem.getThemedResources().arrowTintRes());
        binding.dividerBottom.setBackgroundColor(ContextCompat.getColor(context, optionItem.getThemedResources().dividerColorRes()));
        binding.dividerTop.setBackgroundColor(ContextCompat.getColor(context, optionItem.getThemedResources().dividerColorRes()));
        // The label is visible only when the option is not available and gone otherwise.
        binding.tvUnavailable.setVisibility(!optionItem.isAvailable() ? View.VISIBLE : View.GONE);
        // The listener receives the uncast item as it was passed to bind.
        UtilityExtensionsKt.setOnSingleClick(this.binding.getRoot(), new AddToCartClickListener(adapter, item));
    }
}
