/*
 * Binds the colour selector row of the product details: a ConstraintLayout root holding a
 * ProductColorSelectorView and a divider view. Both inflate overloads end in bind, which looks up
 * color_selector and then divider by id and throws through missing at the first that is absent.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;
import com.zendevia.shopping.internal.productdetails.colorselector.ProductColorSelectorView;

/**
 * View binding for the colour selector row of the product details.
 */
public final class FwShoppingItemProductDetailsColorSelectorBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProductColorSelectorView colorSelector;

    /**
     * Declared as a plain View, so the layout may use any view kind for this id.
     */
    @NonNull
    public final View divider;

    private FwShoppingItemProductDetailsColorSelectorBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProductColorSelectorView colorSelector,
            @NonNull View divider) {
        this.rootView = rootView;
        this.colorSelector = colorSelector;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingItemProductDetailsColorSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingItemProductDetailsColorSelectorBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated with parent only for layout params; it is attached below when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fw_shopping__item_product_details_color_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingItemProductDetailsColorSelectorBinding bind(@NonNull View rootView) {
        int id;
        // color_selector is looked up before divider, so a layout missing both reports
        // color_selector. A view with this id that is not a ProductColorSelectorView throws
        // ClassCastException at this assignment rather than reaching missing.
        id = R.id.color_selector;
        ProductColorSelectorView colorSelector = ViewBindings.findChildViewById(rootView, id);
        if (colorSelector == null) {
            return missing(rootView, id);
        }
        id = R.id.divider;
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider == null) {
            return missing(rootView, id);
        }
        // Reached only when both children were found; the root must then be a ConstraintLayout or
        // this cast throws.
        return new FwShoppingItemProductDetailsColorSelectorBinding((ConstraintLayout) rootView, colorSelector, divider);
    }

    /**
     * Never returns: it always throws a NullPointerException naming the id's resource name, and
     * its generic return type lets bind write return missing(...).
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
