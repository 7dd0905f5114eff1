/*
 * Gives typed access to the colour selector's views: a label, the selected value and a list of
 * swatches. inflate builds the tree and passes its root to bind. bind finds the list, the label
 * and the value by id, in that order; it throws on the first one missing, naming its resource. No
 * adapter or layout manager is set here, so the list is handed over as the layout defines it.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;

/**
 * View binding for the colour selector: its label, value and swatches.
 */
public final class FwShoppingProductColorSelectorViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * The view with id rv_color_images must be a RecyclerView, or the typed assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final RecyclerView rvColorImages;

    @NonNull
    public final TextView tvColorLabel;

    @NonNull
    public final TextView tvColorValue;

    private FwShoppingProductColorSelectorViewBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView rvColorImages,
            @NonNull TextView tvColorLabel,
            @NonNull TextView tvColorValue) {
        this.rootView = rootView;
        this.rvColorImages = rvColorImages;
        this.tvColorLabel = tvColorLabel;
        this.tvColorValue = tvColorValue;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingProductColorSelectorViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingProductColorSelectorViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent provides layout params from the layout's attributes, and attach stays false
        // so the call returns the selector's root.
        View root = inflater.inflate(R.layout.fw_shopping__product_color_selector_view, parent, false);
        // When attachToParent is true, parent must be non-null, because it is used here unchecked.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingProductColorSelectorViewBinding bind(@NonNull View rootView) {
        // The id variable is reassigned before each lookup, so a failure reports the id just
        // looked up. For example, a missing tv_color_value is found only after the first two
        // lookups succeed.
        int id;
        id = R.id.rv_color_images;
        RecyclerView rvColorImages = ViewBindings.findChildViewById(rootView, id);
        if (rvColorImages == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_color_label;
        TextView tvColorLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvColorLabel == null) {
            return missing(rootView, id);
        }
        id = R.id.tv_color_value;
        TextView tvColorValue = ViewBindings.findChildViewById(rootView, id);
        if (tvColorValue == null) {
            return missing(rootView, id);
        }
        // The root must be a LinearLayout; another root type throws on this cast.
        return new FwShoppingProductColorSelectorViewBinding((LinearLayout) rootView, rvColorImages, tvColorLabel, tvColorValue);
    }

    /**
     * Throws every time; the generic return only lets bind write return missing(...).
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
