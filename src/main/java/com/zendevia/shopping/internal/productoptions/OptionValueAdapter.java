/*
 * Lists the values of a product option as rows. Each row shows the value, an unavailable label
 * when needed, and a selected or unselected background taken from the item's themed resources.
 * OptionsCollector replaces options and asks for a full rebind. A click on a row goes to an
 * OptionSelectionHandler built from this adapter and the bound item.
 */
package com.zendevia.shopping.internal.productoptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.shopping.databinding.FwShoppingItemOptionValueBinding;
import com.zendevia.utility.UtilityExtensionsKt;

import java.util.ArrayList;

public final class OptionValueAdapter extends RecyclerView.Adapter {
    public final OptionSelectionListener fragment;
    /**
     * Indexed by adapter position; the whole list is cleared and refilled on each new state.
     */
    public final ArrayList<ProductOptionItem> options;

    public OptionValueAdapter(ProductOptionsFragment fragment) {
        // The fragment is kept as an OptionSelectionListener, so ProductOptionsFragment must
        // implement that interface.
        this.fragment = fragment;
        options = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FwShoppingItemOptionValueBinding binding = FwShoppingItemOptionValueBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new OptionValueViewHolder(this, binding);
    }

    @Override
    public final int getItemCount() {
        return options.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OptionValueViewHolder holder = (OptionValueViewHolder) viewHolder;
        ProductOptionItem item = this.options.get(position);
        FwShoppingItemOptionValueBinding binding = holder.binding;
        OptionValueAdapter adapter = holder.adapter;
        Context context = binding.getRoot().getContext();
        binding.title.setText(item.getValue());
        binding.title.setTextColor(ContextCompat.getColor(context, item.getThemedResources().getTextColor()));
        // The label shows only for unavailable values; the row keeps its click handler either way.
        binding.tvUnavailable.setVisibility(!item.isAvailable() ? View.VISIBLE : View.GONE);
        binding.tvUnavailable.setTextColor(ContextCompat.getColor(context, item.getThemedResources().getTextColor()));
        // Only selection picks the background; availability does not change it.
        int background = item.isSelected()
                ? item.getThemedResources().getSelectedBackground()
                : item.getThemedResources().getUnselectedBackground();
        binding.getRoot().setBackgroundResource(background);
        // A new handler replaces the previous one on every bind, so a reused row acts on the item
        // it now shows.
        UtilityExtensionsKt.setOnSingleClick(binding.getRoot(), new OptionSelectionHandler(adapter, item));
    }
}
