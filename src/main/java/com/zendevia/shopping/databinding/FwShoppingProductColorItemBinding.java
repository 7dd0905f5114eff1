/*
 * Gives typed access to one colour swatch: the colour image and a frame view for a colour that is
 * unavailable. inflate builds the swatch from its layout and hands the root to bind. bind finds
 * the frame and then the image by id; it throws on the first one absent, naming its resource. The
 * references stay fixed for the binding's life.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;

/**
 * View binding for one colour swatch.
 */
public final class FwShoppingProductColorItemBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * A plain View, so any view type with this id is accepted.
     */
    @NonNull
    public final View frameColorUnavailable;

    /**
     * Must be an ImageView in the layout, or the typed assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final ImageView ivProductColor;

    private FwShoppingProductColorItemBinding(@NonNull FrameLayout rootView,
            @NonNull View frameColorUnavailable,
            @NonNull ImageView ivProductColor) {
        this.rootView = rootView;
        this.frameColorUnavailable = frameColorUnavailable;
        this.ivProductColor = ivProductColor;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingProductColorItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingProductColorItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params and returns the
        // swatch root itself, not the parent.
        View root = inflater.inflate(R.layout.fw_shopping__product_color_item, parent, false);
        // A null parent with attachToParent true fails here, so a parent is required whenever the
        // flag is set.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingProductColorItemBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.frameColorUnavailable;
        View frameColorUnavailable = ViewBindings.findChildViewById(rootView, id);
        if (frameColorUnavailable == null) {
            return missing(rootView, id);
        }
        id = R.id.ivProductColor;
        ImageView ivProductColor = ViewBindings.findChildViewById(rootView, id);
        if (ivProductColor == null) {
            return missing(rootView, id);
        }
        // The root must be a FrameLayout; another root type fails this cast after both lookups
        // succeed.
        return new FwShoppingProductColorItemBinding((FrameLayout) rootView, frameColorUnavailable, ivProductColor);
    }

    /**
     * Never returns normally; it throws with the id's resource name, and the type parameter fits
     * whatever bind returns.
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
