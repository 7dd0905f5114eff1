/*
 * Binds one colour choice: its thumbnail, its click action, and a look that shows whether it is
 * selected or available. bind sets all of these and calls updateState, which the adapter also
 * calls alone for payload updates. Clicks go through onItemClicked to the adapter's callback,
 * carrying the item bound at that time.
 */
package com.zendevia.shopping.internal.productdetails.colorselector;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.common.product.ProductImage;
import com.zendevia.imageloading.ImageLoader;
import com.zendevia.imageloading.ImageLoaderConfig;
import com.zendevia.shopping.R;
import com.zendevia.shopping.databinding.FwShoppingProductColorItemBinding;

public final class ColorViewHolder extends RecyclerView.ViewHolder {
    public final ColorAdapter adapter;
    public final FwShoppingProductColorItemBinding binding;

    public ColorViewHolder(ColorAdapter adapter, FwShoppingProductColorItemBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }

    public final void bind(ProductColorItem item) {
        // Styling is applied on every bind, so a recycled row drops the previous item's selection
        // or availability look.
        updateState(item);
        View root = binding.getRoot();
        ColorAdapter colorAdapter = adapter;
        // The listener is replaced on each bind, so a recycled view reports the item it shows now,
        // not the one it showed before.
        root.setOnClickListener(view -> onItemClicked(colorAdapter, item, view));
        ImageLoaderConfig.Builder builder = new ImageLoaderConfig.Builder();
        int placeholder = R.drawable.fw_shopping__product_placeholder;
        // The same drawable is shown while loading and when loading fails.
        ImageLoaderConfig.Builder configBuilder = builder.placeholder(placeholder)
                .error(placeholder);
        ImageLoader imageLoader = adapter.imageLoader;
        ProductImage image = item.getImage();
        String url;
        // A missing image and a missing URL both fall back to an empty string, so load always gets
        // a non-null URL.
        if (image == null || (url = image.getUrl()) == null) {
            url = "";
        }
        imageLoader.load(url, binding.ivProductColor, configBuilder.build());
    }

    public static final void onItemClicked(ColorAdapter adapter, ProductColorItem item, View view) {
        adapter.onColorClick.invoke(item);
    }

    public final void updateState(ProductColorItem item) {
        // Selection is checked first, so an item that is both selected and unavailable gets the
        // selected look. Every branch sets the root background, the overlay's visibility and the
        // image alpha, so no branch keeps values left by an earlier bind.
        if (item.isSelected()) {
            int selectedBackground = item.getThemedResources().getSelectedColorBackground();
            FwShoppingProductColorItemBinding binding = this.binding;
            binding.getRoot().setBackground(ContextCompat.getDrawable(binding.getRoot().getContext(), selectedBackground));
            binding.frameColorUnavailable.setVisibility(View.GONE);
            binding.ivProductColor.setAlpha(1.0F);
        } else if (!item.isAvailable()) {
            int unavailableBackground = item.getThemedResources().getUnavailableColorBackground();
            FwShoppingProductColorItemBinding binding = this.binding;
            binding.getRoot().setBackground(null);
            binding.frameColorUnavailable.setBackground(ContextCompat.getDrawable(binding.getRoot().getContext(), unavailableBackground));
            binding.frameColorUnavailable.setVisibility(View.VISIBLE);
            // Half opacity dims the thumbnail under the visible overlay.
            binding.ivProductColor.setAlpha(0.5F);
        } else {
            FwShoppingProductColorItemBinding binding = this.binding;
            binding.getRoot().setBackground(null);
            binding.ivProductColor.setAlpha(1.0F);
            binding.frameColorUnavailable.setVisibility(View.GONE);
        }
    }
}
