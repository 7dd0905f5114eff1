/*
 * Accessibility delegate for one feed item view at a fixed position. Whenever node info is built
 * while the view holds accessibility focus, it calls the holder's auto-play callback with that
 * view and position, and it always adds a click action labelled with the full-screen talkback
 * string.
 */
package com.zendevia.videofeed.internal.adapters;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.zendevia.videofeed.R;

public final class FullScreenAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final FeedViewHolder viewHolder;
    public final int position;

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat infoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, infoCompat);
        // Node info can be requested many times, so a focused view may call the auto-play callback
        // more than once.
        if (infoCompat.isAccessibilityFocused()) {
            this.viewHolder.getOnItemAutoPlay().invoke(host, this.position);
        }

        // Action id 16 is the standard click action, so this sets the label announced for clicking
        // the item.
        infoCompat.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16, this.viewHolder.itemView.getContext().getString(R.string.fw_video_feed__talkback_opens_in_full_screen)));
    }

    public FullScreenAccessibilityDelegate(FeedViewHolder viewHolder, int position) {
        this.viewHolder = viewHolder;
        this.position = position;
    }
}
