/*
 * Gives typed access to the frame that holds a host's custom product card: an inner container for
 * the card and an overlay view. inflate builds the tree and hands its root to bind. bind looks up
 * custom_card_container and then overlay, stops at the first one absent and throws with its
 * resource name. The references are fixed once the binding is built.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;

/**
 * View binding for the frame of a host's custom product card.
 */
public final class FwShoppingProductCardContainerBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * The view with id custom_card_container must be a FrameLayout, or the typed assignment in
     * bind throws ClassCastException.
     */
    @NonNull
    public final FrameLayout customCardContainer;

    @NonNull
    public final View overlay;

    private FwShoppingProductCardContainerBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout customCardContainer,
            @NonNull View overlay) {
        this.rootView = rootView;
        this.customCardContainer = customCardContainer;
        this.overlay = overlay;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingProductCardContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingProductCardContainerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params from the
        // layout's attributes, and returns the root itself; attaching, if asked, is done just
        // below.
        View root = inflater.inflate(R.layout.fw_shopping__product_card_container, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingProductCardContainerBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.custom_card_container;
        FrameLayout customCardContainer = ViewBindings.findChildViewById(rootView, id);
        if (customCardContainer == null) {
            return missing(rootView, id);
        }
        id = R.id.overlay;
        View overlay = ViewBindings.findChildViewById(rootView, id);
        if (overlay == null) {
            return missing(rootView, id);
        }
        // Casting needs the passed root to be a FrameLayout; a root of another type throws
        // ClassCastException here.
        return new FwShoppingProductCardContainerBinding((FrameLayout) rootView, customCardContainer, overlay);
    }

    /**
     * Throws in every case; the generic return type only lets each caller write return
     * missing(...).
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
