/*
 * Wraps the option picker layout, whose top view is itself an OverscrollRecyclerView, so the list
 * needs no id lookup. Both inflate overloads end in bind, which casts the root once and keeps it
 * twice.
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
 * View binding for the option picker page: its root is the list.
 */
public final class FwShoppingFragmentOptionsBinding {

    @NonNull
    private final OverscrollRecyclerView rootView;

    /**
     * Holds the very object in rootView, since bind hands the one cast root to both constructor
     * parameters.
     */
    @NonNull
    public final OverscrollRecyclerView rvOptions;

    private FwShoppingFragmentOptionsBinding(@NonNull OverscrollRecyclerView rootView,
            @NonNull OverscrollRecyclerView rvOptions) {
        this.rootView = rootView;
        this.rvOptions = rvOptions;
    }

    @NonNull
    public OverscrollRecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingFragmentOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingFragmentOptionsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToParent is false lets the inflater build the root's layout
        // params from parent, and addView then attaches it; attachToParent true with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.fw_shopping__fragment_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingFragmentOptionsBinding bind(@NonNull View rootView) {
        // No child lookup happens here: the root itself is the list, so a layout whose top view is
        // another type makes this cast throw ClassCastException.
        OverscrollRecyclerView rvOptions = (OverscrollRecyclerView) rootView;
        return new FwShoppingFragmentOptionsBinding((OverscrollRecyclerView) rootView, rvOptions);
    }
}
