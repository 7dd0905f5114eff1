/*
 * Shows the product list, binding each row as a ProductViewHolder from products, which
 * ProductsCollector replaces on every new state. The holders share applyAvailabilityStyle to style
 * a row as salable or sold out, and imageLoader serves their icons.
 */
package com.zendevia.shopping.internal.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.imageloading.ImageLoader;
import com.zendevia.shopping.databinding.FwShoppingItemProductBinding;
import com.zendevia.uikit.R;

import java.util.ArrayList;

public final class ProductAdapter extends RecyclerView.Adapter {
    public final ImageLoader imageLoader;
    /**
     * The fragment passed in is kept under its ProductsView type.
     */
    public final ProductsView productsView;
    public final ArrayList<ProductListItem> products;

    public ProductAdapter(ImageLoader imageLoader, ProductsFragment productsView) {
        this.imageLoader = imageLoader;
        this.productsView = productsView;
        products = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FwShoppingItemProductBinding binding = FwShoppingItemProductBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new ProductViewHolder(this, binding);
    }

    @Override
    public final int getItemCount() {
        return products.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ProductViewHolder) holder).bind(products.get(position));
    }

    public static final void applyAvailabilityStyle(ProductAdapter adapter, FwShoppingItemProductBinding binding, boolean isSalable,
            int textColor) {
        Context context = binding.getRoot().getContext();
        // For a product that cannot be sold, the passed colour resource is replaced with grey,
        // which then applies to the title, the subtitle and the sold-out label alike.
        if (!isSalable) {
            textColor = R.color.fw__text_grey;
        }
        binding.tvTitle.setTextColor(ContextCompat.getColor(context, textColor));
        binding.tvSubTitle.setTextColor(ContextCompat.getColor(context, textColor));
        View soldOutOverlay = binding.soldOutOverlay;
        boolean isSoldOut = !isSalable;
        // The overlay and the sold-out label are always shown together and hidden together.
        soldOutOverlay.setVisibility(isSoldOut ? View.VISIBLE : View.GONE);
        binding.tvSoldOut.setVisibility(!isSoldOut ? View.GONE : View.VISIBLE);
        binding.tvSoldOut.setTextColor(ContextCompat.getColor(context, textColor));
        // Only salable rows get the rounded ripple; a sold-out row's foreground is cleared, so a
        // reused view loses it.
        binding.getRoot()
                .setForeground(isSalable
                ? ContextCompat.getDrawable(binding.getRoot().getContext(),
                com.zendevia.shopping.R.drawable.fw_shopping__ripple_rounded) : null);
    }
}
