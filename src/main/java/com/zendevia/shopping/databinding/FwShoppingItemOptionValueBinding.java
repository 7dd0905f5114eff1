/*
 * Binds one option value row: a LinearLayout root holding two TextViews, title and tvUnavailable.
 * inflate builds the tree and calls bind, which fetches each child by id in order and throws at
 * the first that is missing.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;

/**
 * View binding for one value of the option picker.
 */
public final class FwShoppingItemOptionValueBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    /**
     * Looked up by tv_unavailable after title; both must exist for bind to return.
     */
    @NonNull
    public final TextView tvUnavailable;

    private FwShoppingItemOptionValueBinding(@NonNull LinearLayout rootView,
            @NonNull TextView title,
            @NonNull TextView tvUnavailable) {
        this.rootView = rootView;
        this.title = title;
        this.tvUnavailable = tvUnavailable;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingItemOptionValueBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingItemOptionValueBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here so the root can still take layout params from parent; attaching is
        // done by hand below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fw_shopping__item_option_value, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingItemOptionValueBinding bind(@NonNull View rootView) {
        int id;
        // Order matters for the error only: if both title and tv_unavailable are absent, the
        // exception names title, because bind stops at the first failure.
        id = R.id.title;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_unavailable;
        TextView tvUnavailable = ViewBindings.findChildViewById(rootView, id);
        if (tvUnavailable == null) {
            return missing(rootView, id);
        }
        // Runs once every child was found; a root that is not a LinearLayout then throws
        // ClassCastException here.
        return new FwShoppingItemOptionValueBinding((LinearLayout) rootView, title, tvUnavailable);
    }

    /**
     * Throws rather than returns; the type parameter just makes return missing(...) compile inside
     * bind. The message names the id through getResourceName.
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
