/*
 * Item decoration that puts spacing pixels on every side of each item and then, for linear lists,
 * removes the spacing on outer edges. Grid layouts keep the full spacing. Vertical lists lose left
 * and right spacing, and first and last items lose their outer top or bottom. Horizontal lists
 * lose top and bottom spacing, and first and last items lose their outer start or end, with the
 * side chosen by layout direction.
 */
package com.zendevia.videofeed.internal.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final boolean edgeSpacingEnabled;

    public ItemOffsetDecoration(int spacing) {
        this.spacing = spacing;
        this.edgeSpacingEnabled = true;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Start with equal spacing on all four sides; the later branches only set some sides to
        // zero.
        outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
        if (!this.edgeSpacingEnabled) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be checked first, or
        // grids would go into the linear trimming.
        if (layoutManager instanceof GridLayoutManager) {
            return;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            RecyclerView.LayoutManager currentLayoutManager = parent.getLayoutManager();
            LinearLayoutManager linearLayoutManager = currentLayoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) currentLayoutManager : null;
            if (linearLayoutManager == null) {
                return;
            }
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                return;
            }
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            boolean isLayoutRtl = linearLayoutManager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            boolean isFirst = childAdapterPosition == 0;
            // A list with one item is both first and last, so both outer sides are trimmed.
            boolean isLast = childAdapterPosition == adapter.getItemCount() - 1;
            int orientation = linearLayoutManager.getOrientation();
            // Any other value keeps the full spacing.
            if (orientation != LinearLayoutManager.HORIZONTAL) {
                if (orientation != LinearLayoutManager.VERTICAL) {
                    return;
                }
                if (isFirst) {
                    outRect.top = 0;
                }
                if (isLast) {
                    outRect.bottom = 0;
                }
                outRect.left = 0;
                outRect.right = 0;
                return;
            }
            // Horizontal case, for example spacing 8, left-to-right, first item: left 0, top 0,
            // right 8, bottom 0.
            outRect.top = 0;
            outRect.bottom = 0;
            if (isFirst) {
                // In right-to-left layouts the first item sits at the right edge, so the right
                // side is trimmed instead of the left.
                if (isLayoutRtl) {
                    outRect.right = 0;
                } else {
                    outRect.left = 0;
                }
            }
            if (isLast) {
                if (isLayoutRtl) {
                    outRect.left = 0;
                } else {
                    outRect.right = 0;
                }
            }
        }
    }
}
