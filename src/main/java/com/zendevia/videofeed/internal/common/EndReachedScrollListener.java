/*
 * Scroll listener on a RecyclerView that calls onEndReached when the user nears the end of the
 * list. It calls back only once the item count has changed since the last call, so one call is
 * made per batch of new items.
 */
package com.zendevia.videofeed.internal.common;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

public final class EndReachedScrollListener extends RecyclerView.OnScrollListener {
    public final int prefetchDistance;
    public final Function0 onEndReached;
    /**
     * Starts true; cleared when a new item count is seen, set again right after the callback runs.
     */
    public boolean readyForLoad;
    public int lastKnownItemCount;
    public int childCount;
    public int itemCount;

    /**
     * Prefetch distance is fixed at 5 items.
     */
    public EndReachedScrollListener(Function0 onEndReached) {
        this.onEndReached = onEndReached;
        this.readyForLoad = true;
        this.prefetchDistance = 5;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.childCount = recyclerView.getChildCount();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        this.itemCount = layoutManager != null ? layoutManager.getItemCount() : 0;
        layoutManager = recyclerView.getLayoutManager();
        LinearLayoutManager linearLayoutManager =
                layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        // Any layout manager that is not a LinearLayoutManager counts as first visible item 0.
        int firstVisibleItem = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : 0;
        if (this.readyForLoad) {
            // An empty list resets the remembered count, so the next non-empty count counts as a
            // change.
            if (this.itemCount == 0) {
                this.lastKnownItemCount = 0;
            }
            if (this.itemCount != this.lastKnownItemCount) {
                this.readyForLoad = false;
                this.lastKnownItemCount = this.itemCount;
            }
        }
        // Request more items once the remaining items fall within the prefetch distance.
        if (!this.readyForLoad && this.itemCount - this.childCount <= firstVisibleItem + this.prefetchDistance) {
            this.onEndReached.invoke();
            this.readyForLoad = true;
        }
    }
}
