/*
 * Binds the title row of the product details: a ConstraintLayout root holding an ImageView and
 * three TextViews. inflate creates the tree and calls bind, which looks up
 * iv_product_link_fallback, tv_original_price, tv_price and tv_product_name in that order and
 * throws through missing at the first absent one.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;

/**
 * View binding for the title row of the product details: name, prices and link icon.
 */
public final class FwShoppingItemProductTitleBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound from iv_product_link_fallback; a view with that id that is not an ImageView throws
     * ClassCastException during bind.
     */
    @NonNull
    public final ImageView ivProductLinkFallback;

    @NonNull
    public final TextView tvOriginalPrice;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvProductName;

    private FwShoppingItemProductTitleBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivProductLinkFallback,
            @NonNull TextView tvOriginalPrice,
            @NonNull TextView tvPrice,
            @NonNull TextView tvProductName) {
        this.rootView = rootView;
        this.ivProductLinkFallback = ivProductLinkFallback;
        this.tvOriginalPrice = tvOriginalPrice;
        this.tvPrice = tvPrice;
        this.tvProductName = tvProductName;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingItemProductTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingItemProductTitleBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated with parent for its layout params but not attached; the branch
        // below attaches it only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fw_shopping__item_product_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingItemProductTitleBinding bind(@NonNull View rootView) {
        int id;
        // Order decides which id the error names: with tv_price and tv_product_name both absent,
        // the exception names tv_price because it is checked earlier.
        id = R.id.iv_product_link_fallback;
        ImageView ivProductLinkFallback = ViewBindings.findChildViewById(rootView, id);
        if (ivProductLinkFallback == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_original_price;
        TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
        if (tvOriginalPrice == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_price;
        TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
        if (tvPrice == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_product_name;
        TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
        if (tvProductName == null) {
            return missing(rootView, id);
        }
        // Built once all four children exist; the root must then be a ConstraintLayout or this
        // cast throws ClassCastException.
        return new FwShoppingItemProductTitleBinding((ConstraintLayout) rootView, ivProductLinkFallback, tvOriginalPrice, tvPrice, tvProductName);
    }

    /**
     * Always throws a NullPointerException whose message gives the failed id's resource name; its
     * generic return type lets bind write return missing(...).
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
