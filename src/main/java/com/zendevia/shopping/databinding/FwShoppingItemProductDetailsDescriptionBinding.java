/*
 * Binds the description row of the product details: a ConstraintLayout root holding two TextViews.
 * inflate builds the tree and hands it to bind, which looks up tv_sub_title and then tv_title and
 * throws at the first one absent.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;

/**
 * View binding for the description row of the product details.
 */
public final class FwShoppingItemProductDetailsDescriptionBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTitle;

    private FwShoppingItemProductDetailsDescriptionBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvSubTitle,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingItemProductDetailsDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingItemProductDetailsDescriptionBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching gives the root layout params from parent;
        // the manual addView below needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fw_shopping__item_product_details_description, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingItemProductDetailsDescriptionBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order follows the constructor, subtitle first: if both ids are absent the
        // exception names tv_sub_title, not tv_title.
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
        // Runs once both lookups succeed; a root that is not a ConstraintLayout throws
        // ClassCastException here.
        return new FwShoppingItemProductDetailsDescriptionBinding((ConstraintLayout) rootView, tvSubTitle, tvTitle);
    }

    /**
     * Always throws, naming the failed id through getResourceName; the type parameter exists only
     * so bind can return its result.
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
