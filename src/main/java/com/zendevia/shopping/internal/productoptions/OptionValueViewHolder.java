/*
 * Holds one option row's view binding and its adapter; OptionValueAdapter.onBindViewHolder reads
 * both to fill the row and to build its click handler.
 */
package com.zendevia.shopping.internal.productoptions;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.shopping.databinding.FwShoppingItemOptionValueBinding;

public final class OptionValueViewHolder extends RecyclerView.ViewHolder {
    public final OptionValueAdapter adapter;
    public final FwShoppingItemOptionValueBinding binding;

    public OptionValueViewHolder(OptionValueAdapter adapter, FwShoppingItemOptionValueBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }
}
