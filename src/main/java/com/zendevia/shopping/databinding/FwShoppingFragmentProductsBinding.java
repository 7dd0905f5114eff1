/*
 * Binds the product list layout, whose top view is an OverscrollRecyclerView exposed both through
 * getRoot and as rvProducts. Inflation runs through the three-argument inflate, which ends in bind
 * and its single cast.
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
 * View binding for the product list page: its root is the list.
 */
public final class FwShoppingFragmentProductsBinding {

    @NonNull
    private final OverscrollRecyclerView rootView;

    /**
     * Points at the same view as rootView; bind never searches children.
     */
    @NonNull
    public final OverscrollRecyclerView rvProducts;

    private FwShoppingFragmentProductsBinding(@NonNull OverscrollRecyclerView rootView,
            @NonNull OverscrollRecyclerView rvProducts) {
        this.rootView = rootView;
        this.rvProducts = rvProducts;
    }

    @NonNull
    public OverscrollRecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingFragmentProductsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingFragmentProductsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach set to false the inflater still sizes the root from parent's layout params,
        // and the branch below adds it to parent only when asked; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fw_shopping__fragment_products, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingFragmentProductsBinding bind(@NonNull View rootView) {
        // The root is the list itself, so this cast is the whole binding step; another root type
        // throws ClassCastException.
        OverscrollRecyclerView rvProducts = (OverscrollRecyclerView) rootView;
        return new FwShoppingFragmentProductsBinding((OverscrollRecyclerView) rootView, rvProducts);
    }
}
