/*
 * Binds an attribute row of the product details: a ConstraintLayout root holding two dividers, an
 * arrow image and three TextViews. inflate builds the view tree and passes it to bind, which
 * fetches six children by id in a fixed order. The first absent id stops bind through missing, so
 * each call reports only one missing view.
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
 * View binding for an attribute row of the product details.
 */
public final class FwShoppingItemProductDetailsOptionsBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Both dividers are declared as plain View, so any view kind with the matching id binds.
     */
    @NonNull
    public final View dividerBottom;

    @NonNull
    public final View dividerTop;

    @NonNull
    public final ImageView ivArrowRight;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUnavailable;

    private FwShoppingItemProductDetailsOptionsBinding(@NonNull ConstraintLayout rootView,
            @NonNull View dividerBottom,
            @NonNull View dividerTop,
            @NonNull ImageView ivArrowRight,
            @NonNull TextView tvSubTitle,
            @NonNull TextView tvTitle,
            @NonNull TextView tvUnavailable) {
        this.rootView = rootView;
        this.dividerBottom = dividerBottom;
        this.dividerTop = dividerTop;
        this.ivArrowRight = ivArrowRight;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
        this.tvUnavailable = tvUnavailable;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingItemProductDetailsOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingItemProductDetailsOptionsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching gives the root layout params from parent;
        // attachment happens below only on request and needs a non-null parent then.
        View root = inflater.inflate(R.layout.fw_shopping__item_product_details_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingItemProductDetailsOptionsBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run divider_bottom, divider_top, iv_arrow_right, tv_sub_title, tv_title,
        // tv_unavailable; with iv_arrow_right and tv_title both absent, the exception names
        // iv_arrow_right because it is checked first.
        id = R.id.divider_bottom;
        View dividerBottom = ViewBindings.findChildViewById(rootView, id);
        if (dividerBottom == null) {
            return missing(rootView, id);
        }
        id = R.id.divider_top;
        View dividerTop = ViewBindings.findChildViewById(rootView, id);
        if (dividerTop == null) {
            return missing(rootView, id);
        }
        id = R.id.iv_arrow_right;
        ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
        if (ivArrowRight == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_sub_title;
        TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvSubTitle == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            return missing(rootView, id);
        }
        // tv_unavailable is the last lookup, so it is reported only when the other five were all
        // found.
        id = R.id.tv_unavailable;
        TextView tvUnavailable = ViewBindings.findChildViewById(rootView, id);
        if (tvUnavailable == null) {
            return missing(rootView, id);
        }
        // Reached only after all six lookups succeed; a root that is not a ConstraintLayout throws
        // ClassCastException at this cast.
        return new FwShoppingItemProductDetailsOptionsBinding((ConstraintLayout) rootView, dividerBottom, dividerTop, ivArrowRight, tvSubTitle, tvTitle, tvUnavailable);
    }

    /**
     * Never returns: it throws a NullPointerException with the id's resource name, and the type
     * parameter lets each branch of bind return it.
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
