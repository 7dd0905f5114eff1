/*
 * List adapter for the vertical feed layout: it inflates the vertical item layout into
 * VerticalViewHolder instances and binds each item through the holder's bind method. The image
 * loader, player holder, view options and feed id it stores go unchanged to every holder it
 * creates.
 */
package com.zendevia.videofeed.internal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendevia.imageloading.ImageLoader;
import com.zendevia.videofeed.R;
import com.zendevia.videofeed.internal.PlayerHolder;
import com.zendevia.viewoptions.ViewOptions;

public final class VerticalAdapter extends BaseFeedAdapter {
    public final Context context;
    public final String feedId;
    public final ImageLoader imageLoader;
    public final ViewOptions viewOptions;
    public final PlayerHolder playerHolder;

    @Override
    public final void bindItemViewHolder(FeedViewHolder viewHolder, int position) {
        // The cast below depends on holders made by createItemViewHolder; a holder of any other
        // type throws ClassCastException.
        FeedItem item = (FeedItem) this.getItem(position);
        ((VerticalViewHolder) viewHolder).bind(item, position);
    }

    @Override
    public final FeedViewHolder createItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.fw_video_feed__list_item_vertical, parent, false);
        // onItemClick and onItemVisible are read here, so the holder keeps the callbacks set when
        // it was created; onItemVisible is used as its auto-play callback.
        return new VerticalViewHolder(itemView, this.imageLoader, this.playerHolder, this.viewOptions, this.feedId, this.onItemClick, this.onItemVisible);
    }

    public VerticalAdapter(Context context, String feedId, ImageLoader imageLoader, ViewOptions viewOptions, PlayerHolder playerHolder) {
        this.context = context;
        this.feedId = feedId;
        this.imageLoader = imageLoader;
        this.viewOptions = viewOptions;
        this.playerHolder = playerHolder;
    }
}
