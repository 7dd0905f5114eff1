/*
 * Binds the story block layout by inflating it and looking up its container, loader and cover
 * views by id. The root must be a FrameLayout that holds all three children. A missing child fails
 * fast with the resource name of that id.
 */
package com.zendevia.storyblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.zendevia.storyblock.R;
import com.zendevia.uikit.widget.FwProgressBar;

public final class FwStoryBlockStoryblockViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout container;
    public final FwProgressBar loader;
    public final View pipCover;

    /**
     * Inflates with no parent, so the caller attaches the root itself.
     */
    public static FwStoryBlockStoryblockViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    private FwStoryBlockStoryblockViewBinding(FrameLayout rootView, FrameLayout container, FwProgressBar loader, View pipCover) {
        this.rootView = rootView;
        this.container = container;
        this.loader = loader;
        this.pipCover = pipCover;
    }

    public static FwStoryBlockStoryblockViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The view is always inflated unattached and added by hand. When attachToParent is true,
        // viewGroup must not be null.
        View inflate = layoutInflater.inflate(R.layout.fw_story_block__storyblock_view, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FwStoryBlockStoryblockViewBinding bind(View view) {
        // The id variable tracks the view currently being looked up, so the exception below names
        // the first one missing.
        int id = R.id.container;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
            id = R.id.loader;
            FwProgressBar fwProgressBar = (FwProgressBar) ViewBindings.findChildViewById(view, id);
            if (fwProgressBar != null) {
                id = R.id.pip_cover;
                View pipCoverView = ViewBindings.findChildViewById(view, id);
                if (pipCoverView != null) {
                    // The root view is cast to FrameLayout, so bind only accepts the root of this
                    // layout.
                    return new FwStoryBlockStoryblockViewBinding((FrameLayout) view, frameLayout, fwProgressBar, pipCoverView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
