/*
 * Fills one product row from a ProductListItem: name, price, key-moment badge, availability
 * styling and icon, and wires its click actions. Styling is handed to
 * ProductAdapter.applyAvailabilityStyle and the icon to the adapter's image loader. The row click
 * goes to a ProductItemClickAction that receives the salable flag.
 */
package com.zendevia.shopping.internal.products;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.imageloading.ImageLoaderConfig;
import com.zendevia.shopping.R;
import com.zendevia.shopping.ShoppingTheme;
import com.zendevia.shopping.databinding.FwShoppingItemProductBinding;
import com.zendevia.utility.UtilityExtensionsKt;

import kotlin.jvm.functions.Function0;

public final class ProductViewHolder extends RecyclerView.ViewHolder {
    public final ProductAdapter adapter;
    public final FwShoppingItemProductBinding binding;

    public ProductViewHolder(ProductAdapter adapter, FwShoppingItemProductBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }

    public final void bind(ProductListItem item) {
        FwShoppingItemProductBinding binding = this.binding;
        ProductAdapter adapter = this.adapter;
        binding.tvTitle.setText(item.getProductName());
        binding.tvSubTitle.setText(item.getProductPrice());
        // When the item hides its price, the line is removed rather than left blank.
        binding.tvSubTitle.setVisibility(!item.getHidePrice() ? View.VISIBLE : View.GONE);
        binding.keyMoment.init(item.getTheme() == ShoppingTheme.DARK);
        binding.keyMoment.setVisibility(item.getHasKeyMoment() ? View.VISIBLE : View.GONE);
        // The listener is set even when the badge is hidden.
        binding.keyMoment.setOnClickListener(view -> handleKeyMomentClick(item, view));
        boolean isSalable = item.getProduct().isAvailable();
        ProductAdapter.applyAvailabilityStyle(adapter, binding, isSalable, item.getTextColor());
        String iconUrl = item.getIconUrl();
        // Without a URL the placeholder is set directly, so a reused row does not keep the
        // previous product's icon.
        if (iconUrl != null) {
            ImageLoaderConfig.Builder builder = new ImageLoaderConfig.Builder();
            int placeholder = R.drawable.fw_shopping__product_placeholder;
            // The placeholder also serves as the error image.
            ImageLoaderConfig.Builder configBuilder = builder.placeholder(placeholder)
                    .error(placeholder);
            adapter.imageLoader.load(iconUrl, binding.ivProductIcon, configBuilder.build());
        } else {
            binding.ivProductIcon.setImageResource(R.drawable.fw_shopping__product_placeholder);
        }
        UtilityExtensionsKt.setOnSingleClick(binding.getRoot(), new ProductItemClickAction(isSalable, adapter, item));
    }

    /**
     * For an item without a key moment callback, the click does nothing.
     */
    public static final void handleKeyMomentClick(ProductListItem item, View view) {
        Function0 onKeyMomentClicked = item.getOnKeyMomentClicked();
        if (onKeyMomentClicked != null) {
            onKeyMomentClicked.invoke();
        }
    }
}
