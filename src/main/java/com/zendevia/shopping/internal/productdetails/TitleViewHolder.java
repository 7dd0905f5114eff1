/*
 * Fills the title row: product name, price and struck-through original price with their colours,
 * and optionally a link affordance. When the link is enabled, applyEllipsisFallback posts a check
 * that runs after layout. If the name's last line is ellipsized, a separate fallback icon is
 * shown; otherwise a link icon is appended inline to the name. Either way, clicks go to the
 * adapter's onLinkClick. setTitle is the partial-update path used for a TitlePayload.
 */
package com.zendevia.shopping.internal.productdetails;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zendevia.shopping.R;
import com.zendevia.shopping.databinding.FwShoppingItemProductTitleBinding;

public final class TitleViewHolder extends BaseViewHolder {

    public final FwShoppingItemProductTitleBinding binding;

    public final ProductDetailsAdapter adapter;

    public TitleViewHolder(ProductDetailsAdapter adapter, FwShoppingItemProductTitleBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }

    @Override
    public final void bind(ProductDetailsItem item) {
        ProductDetailsTitleItem titleItem = (ProductDetailsTitleItem) item;
        Context context = this.binding.getRoot().getContext();

        this.binding.tvProductName.setTextColor(ContextCompat.getColor(context, titleItem.getMainTextColor()));
        this.binding.tvProductName.setText(titleItem.getProductName());
        this.binding.tvPrice.setTextColor(ContextCompat.getColor(context, titleItem.getMainTextColor()));
        this.binding.tvPrice.setText(titleItem.getProductPrice());
        // hidePrice hides both the price and the original price.
        this.binding.tvPrice.setVisibility(!titleItem.getHidePrice() ? View.VISIBLE : View.GONE);
        this.binding.tvOriginalPrice.setText(titleItem.getOriginalPrice());
        this.binding.tvOriginalPrice.setVisibility(titleItem.getHidePrice() ? View.GONE : View.VISIBLE);
        this.binding.tvOriginalPrice.setTextColor(ContextCompat.getColor(context, titleItem.getOriginalPriceTextColorRes()));
        // Strike-through is set on every bind, so a reused holder keeps it.
        this.binding.tvOriginalPrice.getPaint().setStrikeThruText(true);
        // The icon and the title listener are reset first, so a recycled holder does not keep the
        // link state of a previous item.
        this.binding.ivProductLinkFallback.setVisibility(View.GONE);
        this.binding.tvProductName.setOnClickListener(null);
        if (titleItem.isLinkButtonVisible()) {
            this.applyEllipsisFallback(this.binding.tvProductName);
            this.binding.ivProductLinkFallback.setOnClickListener(view ->
                    onLinkFallbackClick(this.adapter, view));
        }
    }

    public static final void onLinkFallbackClick(ProductDetailsAdapter adapter, View view) {
        adapter.onLinkClick.invoke();
    }

    /**
     * post defers the check until the view has been laid out, when getLayout can report ellipsis;
     * the title click listener is set immediately.
     */
    public final void applyEllipsisFallback(TextView textView) {
        textView.post(() ->
                appendLinkIcon(this.adapter, textView, this));
        textView.setOnClickListener(view ->
                onTitleClick(this.adapter, view));
    }

    public static final void onTitleClick(ProductDetailsAdapter adapter, View view) {
        adapter.onLinkClick.invoke();
    }

    // Shows the fallback link icon when the title is ellipsized, otherwise appends the icon inline
    public static final void appendLinkIcon(
            ProductDetailsAdapter adapter,
            TextView textView,
            TitleViewHolder holder
    ) {
        // A null layout skips the ellipsis check and falls through to appending the icon inline.
        if (textView.getLayout() != null) {
            int lineCount = textView.getLayout().getLineCount();
            // Only the last line is checked. Example: if a name is capped at two lines and the
            // second line is cut short, getEllipsisCount(1) > 0, so the fallback icon is shown
            // instead.
            boolean ellipsized = (lineCount > 0) && (textView.getLayout().getEllipsisCount(lineCount - 1) > 0);

            if (ellipsized) {
                holder.binding.ivProductLinkFallback.setVisibility(View.VISIBLE);
                return;
            }
        }
        Context context = textView.getContext();
        int drawableRes = R.drawable.fw_shopping__pdp_link;
        SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText());
        // Three spaces are appended and the image span covers only the last one, leaving two
        // spaces between the name and the icon.
        spannable.append("   ");
        ImageSpan imageSpan = new ImageSpan(context, drawableRes, ImageSpan.ALIGN_BASELINE);
        spannable.setSpan(imageSpan, spannable.length() - 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    public static final void onTitleFallbackClick(ProductDetailsAdapter adapter, View view) {
        adapter.onLinkClick.invoke();
    }

    /**
     * Used by the adapter for a TitlePayload: replaces the name text and re-applies the link
     * handling without touching prices or colours.
     */
    public final void setTitle(String title, boolean isLinkButtonVisible) {
        this.binding.tvProductName.setText(title);
        this.binding.ivProductLinkFallback.setVisibility(View.GONE);
        if (isLinkButtonVisible) {
            this.applyEllipsisFallback(this.binding.tvProductName);
            this.binding.ivProductLinkFallback.setOnClickListener(view ->
                    onTitleFallbackClick(this.adapter, view));
        }
    }
}
