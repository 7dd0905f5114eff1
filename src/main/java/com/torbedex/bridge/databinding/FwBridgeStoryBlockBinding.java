/*
 * Binding for the fw_bridge_story_block layout that holds the root FrameLayout, a nested loading
 * binding, the story block view and its container. inflate loads the layout and passes it to bind,
 * which finds each child by id and fails with a NullPointerException naming the first id it could
 * not find.
 */
package com.torbedex.bridge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.zendevia.storyblock.FwStoryBlockView;
import com.torbedex.bridge.R;

public final class FwBridgeStoryBlockBinding {
    private final FrameLayout rootView;

    public final FwLoadingBinding fwLoadingWrapper;

    public final FwStoryBlockView storyBlock;

    public final FrameLayout storyBlockContainer;

    private FwBridgeStoryBlockBinding(FrameLayout rootView, FwLoadingBinding fwLoadingWrapper,
            FwStoryBlockView storyBlock, FrameLayout storyBlockContainer) {
        this.rootView = rootView;
        this.fwLoadingWrapper = fwLoadingWrapper;
        this.storyBlock = storyBlock;
        this.storyBlockContainer = storyBlockContainer;
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching.
     */
    public static FwBridgeStoryBlockBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FwBridgeStoryBlockBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflates unattached and then adds the view by hand when asked, so one inflate
        // path covers both cases.
        View root = inflater.inflate(R.layout.fw_bridge_story_block, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FwBridgeStoryBlockBinding bind(View rootView) {
        int id;
        // The labeled block is left either by break or by the missing loading wrapper; in both
        // cases id still holds the last id looked up, which the error message then names.
        missingId: {
            View fwLoadingWrapper;
            id = R.id.fw_loading_wrapper;
            fwLoadingWrapper = ViewBindings.findChildViewById(rootView, id);
            if (fwLoadingWrapper != null) {
                // The loading wrapper is bound as a nested FwLoadingBinding, which throws on its
                // own if its loader view is missing.
                FwLoadingBinding binding1 = FwLoadingBinding.bind(fwLoadingWrapper);
                id = R.id.story_block;
                FwStoryBlockView storyBlock = (FwStoryBlockView) ViewBindings.findChildViewById(rootView, id);
                if (storyBlock == null) {
                    break missingId;
                }
                id = R.id.story_block_container;
                FrameLayout storyBlockContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (storyBlockContainer == null) {
                    break missingId;
                }
                // The root is cast to FrameLayout, so binding a view of any other type throws
                // ClassCastException.
                return new FwBridgeStoryBlockBinding((FrameLayout) rootView, binding1, storyBlock,
                        storyBlockContainer);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
