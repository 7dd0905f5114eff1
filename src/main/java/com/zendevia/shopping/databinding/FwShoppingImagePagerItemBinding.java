/*
 * Binds one image pager page: a FrameLayout root holding a single ImageView. inflate creates the
 * view tree and hands it to bind, which finds ivImage by id below the root and throws through
 * missing when it is absent.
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
 * View binding for one page of the product image pager.
 */
public final class FwShoppingImagePagerItemBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivImage;

    private FwShoppingImagePagerItemBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView ivImage) {
        this.rootView = rootView;
        this.ivImage = ivImage;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingImagePagerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingImagePagerItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so layout params can still come from parent; attachment
        // happens below only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fw_shopping__image_pager_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingImagePagerItemBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.ivImage;
        // ViewBindings.findChildViewById searches the root's descendants, not the root itself, and
        // returns null when nothing matches, which the next check turns into an exception.
        ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
        if (ivImage == null) {
            return missing(rootView, id);
        }
        // The root cast happens only after the child is found, so a missing ivImage is reported
        // before a root of the wrong type would throw ClassCastException.
        return new FwShoppingImagePagerItemBinding((FrameLayout) rootView, ivImage);
    }

    /**
     * Never returns: the generic return type only lets bind write return missing(...) in place of
     * a binding. The message carries the full resource name that getResourceName gives for the id.
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
