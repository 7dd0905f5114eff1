/*
 * Holds the views of one vertical feed item. inflate inflates the layout without attaching it,
 * attaches it to the parent if asked, and calls bind on the root. bind searches for each of the
 * eight required children in turn and binds the two caption includes as
 * FwVideoFeedViewTitleBinding. The binding is created only when every child is found, so none of
 * its fields can be null.
 */
package com.zendevia.videofeed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.videoPlayer.LightVideoPlayerView;
import com.zendevia.player.common.widget.adbadge.AdBadgeView;
import com.zendevia.player.common.widget.livebadge.LiveBadgeView;
import com.zendevia.uikit.FireworkImageView;
import com.zendevia.videofeed.R;

/**
 * Binds fw_video_feed__list_item_vertical, a vertical feed item; bind throws when a view is missing.
 */
public final class FwVideoFeedListItemVerticalBinding implements ViewBinding {

  /**
   * Returned by getRoot. bind casts the root to ConstraintLayout, so a root of another type throws
   * ClassCastException.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final AdBadgeView adBadge;

  /**
   * Caption bindings for the stacked and the inline title include, each wrapping a TextView root.
   */
  @NonNull public final FwVideoFeedViewTitleBinding includeStackedTitle;

  @NonNull public final FwVideoFeedViewTitleBinding includeTitle;

  @NonNull public final LiveBadgeView liveBadge;

  @NonNull public final View pipCover;

  @NonNull public final ImageView playButton;

  @NonNull public final LightVideoPlayerView playerView;

  @NonNull public final FireworkImageView thumbnail;

  /**
   * Reached only from bind, once each required view has been found.
   */
  private FwVideoFeedListItemVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBadgeView adBadge, @NonNull FwVideoFeedViewTitleBinding includeStackedTitle,
      @NonNull FwVideoFeedViewTitleBinding includeTitle, @NonNull LiveBadgeView liveBadge,
      @NonNull View pipCover, @NonNull ImageView playButton,
      @NonNull LightVideoPlayerView playerView, @NonNull FireworkImageView thumbnail) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.includeStackedTitle = includeStackedTitle;
    this.includeTitle = includeTitle;
    this.liveBadge = liveBadge;
    this.pipCover = pipCover;
    this.playButton = playButton;
    this.playerView = playerView;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwVideoFeedListItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that match the parent's type. false
    // leaves attaching to the addView call below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fw_video_feed__list_item_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwVideoFeedListItemVerticalBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so a break leaves it holding the id that was not found.
    int id;
    // Any lookup returning null jumps out of this labeled block. Only that jump reaches the
    // exception below.
    missingId: {
      // Lookups follow this order, so with pip_cover and playerView both missing, the error names
      // pip_cover.
      id = R.id.ad_badge;
      AdBadgeView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.include_stacked_title;
      View includeStackedTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeStackedTitle == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }

      id = R.id.live_badge;
      LiveBadgeView liveBadge = ViewBindings.findChildViewById(rootView, id);
      if (liveBadge == null) {
        break missingId;
      }

      id = R.id.pip_cover;
      View pipCover = ViewBindings.findChildViewById(rootView, id);
      if (pipCover == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playerView;
      LightVideoPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      FireworkImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // Both include roots become title bindings here, each cast to TextView, after all ids have
      // been found.
      return new FwVideoFeedListItemVerticalBinding((ConstraintLayout) rootView, adBadge,
          FwVideoFeedViewTitleBinding.bind(includeStackedTitle),
          FwVideoFeedViewTitleBinding.bind(includeTitle), liveBadge, pipCover, playButton,
          playerView, thumbnail);
    }
    // getResourceName turns the id into package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
