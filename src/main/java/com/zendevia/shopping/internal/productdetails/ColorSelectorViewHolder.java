/*
 * Fills a colour-selector row. It sets the divider colour from the item's colour resource and
 * binds the selector view to the item's view state, with a ColorSelectedListener tied to the
 * adapter.
 */
package com.zendevia.shopping.internal.productdetails;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsColorSelectorBinding;

public final class ColorSelectorViewHolder extends BaseViewHolder {

    public final FwShoppingItemProductDetailsColorSelectorBinding binding;

    public final ProductDetailsAdapter adapter;

    public ColorSelectorViewHolder(ProductDetailsAdapter adapter, FwShoppingItemProductDetailsColorSelectorBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }

    @Override
    public final void bind(ProductDetailsItem item) {
        Context context = this.binding.getRoot().getContext();
        // The adapter routes only ProductColorSelectorItem to this layout; any other item would
        // throw ClassCastException here.
        ProductColorSelectorItem colorSelectorItem = (ProductColorSelectorItem) item;
        this.binding.divider.setBackgroundColor(ContextCompat.getColor(context, colorSelectorItem.getDividerColor()));
        this.binding.colorSelector.bind(colorSelectorItem.getViewState(), new ColorSelectedListener(this.adapter));
    }
}
