/*
 * Gives typed access to the two views of the key-moment layout, so callers never look them up by
 * id themselves. Either inflate builds the view tree and passes its root to bind. bind can also
 * take a tree inflated elsewhere; it finds each child by id and throws on the first one absent.
 * The fields are set once, in the private constructor, and the binding holds no other state.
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
 * View binding for the key-moment button, in its dark and light forms.
 */
public final class FwShoppingKeyMomentViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View keyMomentDark;

    @NonNull
    public final View keyMomentLight;

    private FwShoppingKeyMomentViewBinding(@NonNull FrameLayout rootView,
            @NonNull View keyMomentDark,
            @NonNull View keyMomentLight) {
        this.rootView = rootView;
        this.keyMomentDark = keyMomentDark;
        this.keyMomentLight = keyMomentLight;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingKeyMomentViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingKeyMomentViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the parent build the root's layout params from the
        // layout's attributes. It also makes inflate return the root rather than the parent, and
        // the root is then attached by hand.
        View root = inflater.inflate(R.layout.fw_shopping__key_moment_view, parent, false);
        // A true attachToParent needs a non-null parent, because parent is used here with no
        // check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingKeyMomentViewBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.keyMomentDark;
        View keyMomentDark = ViewBindings.findChildViewById(rootView, id);
        if (keyMomentDark == null) {
            return missing(rootView, id);
        }
        id = R.id.keyMomentLight;
        View keyMomentLight = ViewBindings.findChildViewById(rootView, id);
        if (keyMomentLight == null) {
            return missing(rootView, id);
        }
        // The cast needs a root that is a FrameLayout, as the layout's root is; any other root
        // fails here, after both children were found.
        return new FwShoppingKeyMomentViewBinding((FrameLayout) rootView, keyMomentDark, keyMomentLight);
    }

    /**
     * Always throws and never returns; the type parameter only lets bind write return missing(...)
     * in place of a binding.
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
