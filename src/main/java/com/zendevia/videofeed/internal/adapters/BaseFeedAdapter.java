/*
 * Base RecyclerView list adapter for feed items. It diffs submitted lists with one shared
 * FeedItemDiffCallback, gives the last position a loading holder while showLoading is set, and
 * leaves inflating and binding item holders to subclasses. A full bind goes through
 * bindItemViewHolder, while a bind whose payloads carry ChangePayload entries refreshes only the
 * thumbnail, overlay or badges that changed. Each full bind adds the holder to boundViewHolders,
 * and recycling removes it again.
 */
package com.zendevia.videofeed.internal.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.videofeed.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class BaseFeedAdapter extends ListAdapter {
    public static final FeedItemDiffCallback DIFF_CALLBACK = new FeedItemDiffCallback();
    /**
     * When set, getItemViewType reports the last position as type 1, so onCreateViewHolder builds
     * a LoadingViewHolder for it and the bind methods skip item binding there.
     */
    public boolean showLoading;
    /**
     * These callbacks are read when a subclass creates a holder and are handed to it, so replacing
     * them later leaves already created holders with the earlier ones.
     */
    public Function2<FeedItem, Integer, Unit> onItemClick = NoOpFeedItemAction.INSTANCE;
    public Function2<View, Integer, Unit> onItemVisible = NoOpItemAction.INSTANCE;
    /**
     * Raw list of holders added on full binds (loading holders included) and removed in
     * onViewRecycled.
     */
    public final ArrayList boundViewHolders = new ArrayList<>();

    public abstract void bindItemViewHolder(FeedViewHolder viewHolder, int position);

    public abstract FeedViewHolder createItemViewHolder(ViewGroup parent);

    public final FeedItem getItemAt(int position) {
        return (FeedItem) getItem(position);
    }

    // While loading, the last position shows the loading indicator.
    @Override
    public final int getItemViewType(int position) {
        // With showLoading true and getItemCount() of 5, position 4 is type 1 and positions 0 to 3
        // are type 0; with showLoading false every position is type 0.
        return this.showLoading && position == this.getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            // attachToRoot is false because RecyclerView attaches the holder's view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fw_video_feed__view_loading_feed, parent, false);
            holder = new LoadingViewHolder(view);
        } else {
            holder = this.createItemViewHolder(parent);
        }

        return holder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        this.boundViewHolders.remove(holder);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedViewHolder) {
            this.bindItemViewHolder((FeedViewHolder) holder, position);
        }

        // Added for every holder type, including the loading holder, which gets no item binding.
        this.boundViewHolders.add(holder);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Loading holders fall out here, so they get no item binding on any bind.
        FeedViewHolder feedHolder = holder instanceof FeedViewHolder ? (FeedViewHolder) holder : null;
        if (feedHolder != null) {
            // An empty payload list means RecyclerView wants a full bind.
            if (payloads.isEmpty()) {
                this.bindItemViewHolder((FeedViewHolder) holder, position);
            } else {
                FeedItem item = (FeedItem) this.getItem(position);
                ArrayList<ChangePayload> changes = new ArrayList<>();
                // Payloads that are not ChangePayload are dropped; if nothing else remains, the
                // holder gets a full rebind below.
                for (Object payload : payloads) {
                    if (payload instanceof ChangePayload) {
                        changes.add((ChangePayload) payload);
                    }
                }

                if (changes.isEmpty()) {
                    this.bindItemViewHolder(feedHolder, position);
                } else {
                    // Partial update: rebind only the parts marked as changed.
                    for (ChangePayload changePayload : changes) {
                        // Each flag is checked on its own, so a payload with both isInPipChanged
                        // and a livestream flag binds badges twice.
                        if (changePayload.isAutoPlayChanged) {
                            feedHolder.bindThumbnail(item);
                        }

                        if (changePayload.isInPipChanged) {
                            feedHolder.bindOverlay(item);
                            feedHolder.bindBadges(item);
                        }

                        if (changePayload.livestreamStatusChanged || changePayload.showroomLivestreamStatusChanged) {
                            feedHolder.bindBadges(item);
                        }
                    }
                }
            }
        }

        // A full bind, including one of a loading holder, is recorded as in the two-argument overload.
        if (payloads.isEmpty()) {
            this.boundViewHolders.add(holder);
        }
    }

    public BaseFeedAdapter() {
        // Every adapter instance shares the one static diff callback.
        super(DIFF_CALLBACK);
    }
}
