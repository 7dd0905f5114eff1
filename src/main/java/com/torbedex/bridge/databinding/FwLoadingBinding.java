/*
 * Binding for a loading layout whose root FrameLayout contains a loader view. bind finds the
 * loader by id and throws a NullPointerException naming the id when it is absent.
 */
package com.torbedex.bridge.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.zendevia.uikit.widget.FwProgressBar;
import com.torbedex.bridge.R;

public final class FwLoadingBinding {
    private final FrameLayout rootView;

    public final FwProgressBar loader;

    public final FrameLayout loaderContainer;

    private FwLoadingBinding(FrameLayout rootView, FwProgressBar loader,
            FrameLayout loaderContainer) {
        this.rootView = rootView;
        this.loader = loader;
        this.loaderContainer = loaderContainer;
    }

    /**
     * The root itself serves as the loader container, so rootView and loaderContainer are the same
     * object, and a root that is not a FrameLayout throws ClassCastException.
     */
    public static FwLoadingBinding bind(View rootView) {
        int id = R.id.loader;
        FwProgressBar loader = (FwProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (loader == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        FrameLayout loaderContainer = (FrameLayout) rootView;
        return new FwLoadingBinding(loaderContainer, loader, loaderContainer);
    }
}
