/*
 * Holds typed references to the CTA button layout's root frame and its button, dim overlay and
 * loader. inflate builds the layout and hands its root to bind, which looks up each child by id
 * and throws as soon as one is absent. The constructor is private and only bind calls it, so every
 * binding holds all three views. Callers place or show the layout through getRoot.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.zendevia.shopping.R;
import com.zendevia.uikit.widget.FwProgressBar;

/**
 * View binding for the CTA button: the button, its loader and the dim overlay over it.
 */
public final class FwShoppingBtnCtaButtonBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final View dimOverlay;

    @NonNull
    public final FwProgressBar loader;

    private FwShoppingBtnCtaButtonBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton button,
            @NonNull View dimOverlay,
            @NonNull FwProgressBar loader) {
        this.rootView = rootView;
        this.button = button;
        this.dimOverlay = dimOverlay;
        this.loader = loader;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingBtnCtaButtonBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater cannot resolve the root's layout_ attributes against a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingBtnCtaButtonBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than the parent, so
        // bind receives the right view. The root is then added by hand when requested.
        View root = inflater.inflate(R.layout.fw_shopping__btn_cta_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingBtnCtaButtonBinding bind(@NonNull View rootView) {
        // The id variable is reused, so missing always receives the id of the lookup that failed.
        int id;
        id = R.id.button;
        MaterialButton button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            return missing(rootView, id);
        }
        id = R.id.dimOverlay;
        View dimOverlay = ViewBindings.findChildViewById(rootView, id);
        if (dimOverlay == null) {
            return missing(rootView, id);
        }
        id = R.id.loader;
        FwProgressBar loader = ViewBindings.findChildViewById(rootView, id);
        if (loader == null) {
            return missing(rootView, id);
        }
        // The root must be a FrameLayout, or this cast throws ClassCastException.
        return new FwShoppingBtnCtaButtonBinding((FrameLayout) rootView, button, dimOverlay, loader);
    }

    private static <T> T missing(View rootView, int id) {
        // The generic return type lets each call site return it as the binding type. It always
        // throws, naming the resource of the missing view.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
