/*
 * Binds the product details layout, whose top view is the OverscrollRecyclerView that holds the
 * whole page. The no-parent inflate delegates to the three-argument one, which inflates,
 * optionally attaches and then calls bind to cast the root.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;
import com.zendevia.shopping.view.OverscrollRecyclerView;

/**
 * View binding for the product details page: its root is the list.
 */
public final class FwShoppingFragmentProductDetailsBinding {

    @NonNull
    private final OverscrollRecyclerView rootView;

    /**
     * Holds the same reference as rootView, so getRoot and this field always return one view.
     */
    @NonNull
    public final OverscrollRecyclerView rvProductDetails;

    private FwShoppingFragmentProductDetailsBinding(@NonNull OverscrollRecyclerView rootView,
            @NonNull OverscrollRecyclerView rvProductDetails) {
        this.rootView = rootView;
        this.rvProductDetails = rvProductDetails;
    }

    @NonNull
    public OverscrollRecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingFragmentProductDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingFragmentProductDetailsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so the root still gets layout params derived from
        // parent, then attaches below only on request; a null parent with attachToParent true
        // throws at addView.
        View root = inflater.inflate(R.layout.fw_shopping__fragment_product_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingFragmentProductDetailsBinding bind(@NonNull View rootView) {
        // Both fields come from this single cast of the root; if the layout's top view is not an
        // OverscrollRecyclerView, the cast throws ClassCastException before any binding is made.
        OverscrollRecyclerView rvProductDetails = (OverscrollRecyclerView) rootView;
        return new FwShoppingFragmentProductDetailsBinding((OverscrollRecyclerView) rootView, rvProductDetails);
    }
}
