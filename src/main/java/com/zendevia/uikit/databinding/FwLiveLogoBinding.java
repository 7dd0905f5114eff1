/*
 * Wraps the views of the live-logo layout in one object. inflate loads the layout resource and
 * hands its root to bind, which looks up each required child by ID and passes them all to the
 * private constructor. Callers reach the tree through getRoot or getRootLayout and the public view
 * fields, which are final and set once. bind can also be called directly on a view inflated
 * elsewhere, as long as every required child ID is present under it.
 */
package com.zendevia.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.zendevia.uikit.R;

public final class FwLiveLogoBinding {
    private final ConstraintLayout rootView;
    /**
     * Each public view field holds the child with the matching ID found by bind; bind only
     * constructs the object once every lookup has returned a view, so none is null.
     */
    public final Guideline bottomLabelGuideline;
    public final Guideline bottomPaddingGuideline;
    public final Guideline endLabelGuideline;
    public final Guideline endPaddingGuideline;
    public final ImageView logoImageView;
    public final Guideline startLabelGuideline;
    public final Guideline startPaddingGuideline;
    public final Guideline topLabelGuideline;
    public final Guideline topPaddingGuideline;
    public final AppCompatTextView tvLiveLabel;
    public final View viewBorder;

    /**
     * Convenience form with no parent: the root is not attached, and no parent is available to
     * build layout params for it.
     */
    public static FwLiveLogoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated unattached (third argument false) and added by hand only when
     * attachToParent is true, so parent must be non-null in that case or addView fails. Either way
     * the binding is built from the inflated view, not from the parent.
     */
    public static FwLiveLogoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(com.zendevia.uikit.R.layout.fw__live_logo, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns the same ConstraintLayout as getRootLayout, widened to View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    private FwLiveLogoBinding(ConstraintLayout rootView, Guideline bottomLabelGuideline,
                              Guideline bottomPaddingGuideline, Guideline endLabelGuideline, Guideline endPaddingGuideline,
                              ImageView logoImageView, Guideline startLabelGuideline, Guideline startPaddingGuideline,
                              Guideline topLabelGuideline, Guideline topPaddingGuideline,
                              AppCompatTextView tvLiveLabel, View viewBorder) {
        this.rootView = rootView;
        this.bottomLabelGuideline = bottomLabelGuideline;
        this.bottomPaddingGuideline = bottomPaddingGuideline;
        this.endLabelGuideline = endLabelGuideline;
        this.endPaddingGuideline = endPaddingGuideline;
        this.logoImageView = logoImageView;
        this.startLabelGuideline = startLabelGuideline;
        this.startPaddingGuideline = startPaddingGuideline;
        this.topLabelGuideline = topLabelGuideline;
        this.topPaddingGuideline = topPaddingGuideline;
        this.tvLiveLabel = tvLiveLabel;
        this.viewBorder = viewBorder;
    }

    /**
     * Checks each child in a fixed order and stops at the first one not found. id is reassigned
     * before every lookup, so on failure it still holds the ID that was missing. For example, if
     * logoImageView is absent, the four guidelines before it resolve, id becomes
     * R.id.logoImageView, and the exception names that resource.
     */
    public static FwLiveLogoBinding bind(View rootView) {
        int id = R.id.bottom_label_guideline;
        Guideline bottomLabelGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (bottomLabelGuideline != null) {
            id = R.id.bottom_padding_guideline;
            Guideline bottomPaddingGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (bottomPaddingGuideline != null) {
                id = R.id.end_label_guideline;
                Guideline endLabelGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                if (endLabelGuideline != null) {
                    id = R.id.end_padding_guideline;
                    Guideline endPaddingGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                    if (endPaddingGuideline != null) {
                        id = R.id.logoImageView;
                        ImageView logoImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (logoImageView != null) {
                            id = R.id.start_label_guideline;
                            Guideline startLabelGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                            if (startLabelGuideline != null) {
                                id = R.id.start_padding_guideline;
                                Guideline startPaddingGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                if (startPaddingGuideline != null) {
                                    id = R.id.top_label_guideline;
                                    Guideline topLabelGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                    if (topLabelGuideline != null) {
                                        id = R.id.top_padding_guideline;
                                        Guideline topPaddingGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                        if (topPaddingGuideline != null) {
                                            id = R.id.tv_live_label;
                                            AppCompatTextView tvLiveLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvLiveLabel != null) {
                                                id = R.id.viewBorder;
                                                View viewBorder = ViewBindings.findChildViewById(rootView, id);
                                                if (viewBorder != null) {
                                                    // The root itself is cast to ConstraintLayout, so a
                                                    // root of another type fails with ClassCastException
                                                    // even when all children are found.
                                                    return new FwLiveLogoBinding((ConstraintLayout) rootView, bottomLabelGuideline,
                                                            bottomPaddingGuideline, endLabelGuideline, endPaddingGuideline,
                                                            logoImageView, startLabelGuideline, startPaddingGuideline,
                                                            topLabelGuideline, topPaddingGuideline, tvLiveLabel, viewBorder);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric ID into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
