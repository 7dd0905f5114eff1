/*
 * Binds the livestream player's debug text, progress bar and scene container. inflate loads the
 * layout into a required parent and then runs bind on that parent, which finds all three children
 * by ID or throws naming the first one missing.
 */
package com.zendevia.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zendevia.uikit.R;
import com.zendevia.uikit.widget.FwProgressBar;

public final class FwLivestreamPlayerViewBinding {
    private final View rootView;
    public final TextView debugText;
    public final FwProgressBar progress;
    public final FrameLayout scene;

    private FwLivestreamPlayerViewBinding(View rootView, TextView debugText, FwProgressBar progress,
                                          FrameLayout scene) {
        this.rootView = rootView;
        this.debugText = debugText;
        this.progress = progress;
        this.scene = scene;
    }

    /**
     * Lookups run in the order debug text, progress, scene; id keeps the last ID tried, so the
     * exception names the first child not found.
     */
    public static FwLivestreamPlayerViewBinding bind(View rootView) {
        int id = R.id.debug_text;
        TextView debugText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (debugText != null) {
            id = R.id.progress;
            FwProgressBar progress = (FwProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress != null) {
                id = R.id.scene;
                FrameLayout scene = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (scene != null) {
                    return new FwLivestreamPlayerViewBinding(rootView, debugText,
                            progress, scene);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The layout is inflated straight into parent and bind is then run on parent, so the binding's
     * root is the parent itself rather than the inflated view. A null parent is rejected first
     * because it serves as both the attach target and the root.
     */
    public static FwLivestreamPlayerViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.fw__livestream_player_view, parent);
        return bind(parent);
    }

    public View getRoot() {
        return rootView;
    }
}
