/*
 * Gives typed access to the ten views of the default product card: image, placeholder, title,
 * prices and the CTA label with its arrow. inflate builds the card from its layout and passes the
 * root to bind. bind finds each view by id in a fixed order and throws on the first one missing,
 * naming that id. The binding is fixed once built and holds no state beyond the references.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;

/**
 * View binding for the default product card.
 */
public final class FwShoppingProductCardItemBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * A LinearLayout, so the view with id cta_label_container must be one, or the assignment in
     * bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout ctaLabelContainer;

    @NonNull
    public final ImageView ivCtaLabelArrow;

    @NonNull
    public final ImageView ivProductImage;

    /**
     * Kept as a plain View, so it can be any view type in the layout.
     */
    @NonNull
    public final View ivProductPlaceholderBackground;

    /**
     * Must be a FrameLayout in the layout, as bind assigns the found view to that type.
     */
    @NonNull
    public final FrameLayout ivProductPlaceholderContainer;

    @NonNull
    public final TextView tvCtaLabel;

    @NonNull
    public final TextView tvOriginalPrice;

    @NonNull
    public final TextView tvPlaceholderText;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvProductTitle;

    private FwShoppingProductCardItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout ctaLabelContainer,
            @NonNull ImageView ivCtaLabelArrow,
            @NonNull ImageView ivProductImage,
            @NonNull View ivProductPlaceholderBackground,
            @NonNull FrameLayout ivProductPlaceholderContainer,
            @NonNull TextView tvCtaLabel,
            @NonNull TextView tvOriginalPrice,
            @NonNull TextView tvPlaceholderText,
            @NonNull TextView tvPrice,
            @NonNull TextView tvProductTitle) {
        this.rootView = rootView;
        this.ctaLabelContainer = ctaLabelContainer;
        this.ivCtaLabelArrow = ivCtaLabelArrow;
        this.ivProductImage = ivProductImage;
        this.ivProductPlaceholderBackground = ivProductPlaceholderBackground;
        this.ivProductPlaceholderContainer = ivProductPlaceholderContainer;
        this.tvCtaLabel = tvCtaLabel;
        this.tvOriginalPrice = tvOriginalPrice;
        this.tvPlaceholderText = tvPlaceholderText;
        this.tvPrice = tvPrice;
        this.tvProductTitle = tvProductTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingProductCardItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingProductCardItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params from the layout's attributes while attach stays false,
        // so the call returns the card's root and not the parent.
        View root = inflater.inflate(R.layout.fw_shopping__product_card_item, parent, false);
        // A true flag with a null parent fails on this addView, so callers that attach must pass a
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingProductCardItemBinding bind(@NonNull View rootView) {
        // One id variable serves every lookup, so missing gets the id that failed. For example, a
        // layout without tv_price passes the first eight lookups and stops at the ninth, naming
        // tv_price; tv_product_title is then never looked up.
        int id;
        id = R.id.cta_label_container;
        LinearLayout ctaLabelContainer = ViewBindings.findChildViewById(rootView, id);
        if (ctaLabelContainer == null) {
            return missing(rootView, id);
        }
        id = R.id.iv_cta_label_arrow;
        ImageView ivCtaLabelArrow = ViewBindings.findChildViewById(rootView, id);
        if (ivCtaLabelArrow == null) {
            return missing(rootView, id);
        }
        id = R.id.iv_product_image;
        ImageView ivProductImage = ViewBindings.findChildViewById(rootView, id);
        if (ivProductImage == null) {
            return missing(rootView, id);
        }
        id = R.id.iv_product_placeholder_background;
        View ivProductPlaceholderBackground = ViewBindings.findChildViewById(rootView, id);
        if (ivProductPlaceholderBackground == null) {
            return missing(rootView, id);
        }
        id = R.id.iv_product_placeholder_container;
        FrameLayout ivProductPlaceholderContainer = ViewBindings.findChildViewById(rootView, id);
        if (ivProductPlaceholderContainer == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_cta_label;
        TextView tvCtaLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvCtaLabel == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_original_price;
        TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
        if (tvOriginalPrice == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_placeholder_text;
        TextView tvPlaceholderText = ViewBindings.findChildViewById(rootView, id);
        if (tvPlaceholderText == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_price;
        TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
        if (tvPrice == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_product_title;
        TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvProductTitle == null) {
            return missing(rootView, id);
        }
        // Needs a LinearLayout root, as the card's layout has; the cast throws for any other root,
        // though all ten children were found.
        return new FwShoppingProductCardItemBinding((LinearLayout) rootView, ctaLabelContainer, ivCtaLabelArrow, ivProductImage, ivProductPlaceholderBackground, ivProductPlaceholderContainer, tvCtaLabel, tvOriginalPrice, tvPlaceholderText, tvPrice, tvProductTitle);
    }

    /**
     * Throws in all cases; the type parameter lets bind return its result in place of a binding.
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
