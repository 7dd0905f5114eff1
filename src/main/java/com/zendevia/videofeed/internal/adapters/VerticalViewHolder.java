/*
 * Feed item holder for the vertical layout. The constructor binds the vertical item view with its
 * generated view binding, and each accessor hands FeedViewHolder a view from that binding, so code
 * in FeedViewHolder that uses these accessors works on the vertical layout's views.
 */
package com.zendevia.videofeed.internal.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.imageloading.ImageLoader;
import com.zendevia.player.common.videoPlayer.LightVideoPlayerView;
import com.zendevia.player.common.widget.adbadge.AdBadgeView;
import com.zendevia.player.common.widget.livebadge.LiveBadgeView;
import com.zendevia.uikit.FireworkImageView;
import com.zendevia.videofeed.databinding.FwVideoFeedListItemVerticalBinding;
import com.zendevia.videofeed.internal.PlayerHolder;
import com.zendevia.viewoptions.ViewOptions;

import kotlin.jvm.functions.Function2;

public final class VerticalViewHolder extends FeedViewHolder {
    /**
     * Set only once the superclass constructor has returned, so an accessor called from
     * FeedViewHolder's constructor would see a null binding.
     */
    public final FwVideoFeedListItemVerticalBinding binding;

    @Override
    public final AdBadgeView getAdBadge() {
        return this.binding.adBadge;
    }

    @Override
    public final FireworkImageView getThumbnail() {
        return this.binding.thumbnail;
    }

    @Override
    public final LiveBadgeView getLiveBadge() {
        return this.binding.liveBadge;
    }

    @Override
    public final TextView getNestedTitle() {
        // The nested and stacked titles are distinct TextViews, each named title inside its own
        // included layout.
        return this.binding.includeTitle.title;
    }

    @Override
    public final View getFooter() {
        // For this layout the footer is the pipCover view.
        return this.binding.pipCover;
    }

    @Override
    public final ImageView getPlayIcon() {
        return this.binding.playButton;
    }

    @Override
    public final LightVideoPlayerView getPlayerView() {
        return this.binding.playerView;
    }

    @Override
    public final ConstraintLayout getRootLayout() {
        // The layout's root is a ConstraintLayout, so getRoot is returned without a cast.
        return this.binding.getRoot();
    }

    @Override
    public final TextView getStackedTitle() {
        return this.binding.includeStackedTitle.title;
    }

    public VerticalViewHolder(View view, ImageLoader imageLoader, PlayerHolder playerHolder, ViewOptions viewOptions, String feedId, Function2 onItemClick, Function2 onItemAutoPlay) {
        super(view, imageLoader, playerHolder, viewOptions, feedId, onItemClick, onItemAutoPlay);
        // Binding the passed view instead of inflating again keeps these views inside the holder's
        // itemView.
        this.binding = FwVideoFeedListItemVerticalBinding.bind(view);
    }
}
