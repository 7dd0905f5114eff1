/*
 * Finds each child view of the ad page layout by id, in a fixed order, and wraps the included
 * title bar and previous/next layouts in their own bindings. The binding is built only when every
 * lookup succeeds; a missing view becomes one exception that names its id.
 */
package com.zendevia.ads.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.ads.player.R;
import com.zendevia.cta.FwCtaButtonView;
import com.zendevia.player.common.databinding.FwPlayerCommonLayoutTitleBarBinding;
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding;
import com.zendevia.player.common.pip.PipAwareConstraintLayout;
import com.zendevia.player.common.videoPlayer.VideoPlayerView;
import com.zendevia.player.common.widget.adbadge.AdBadgeView;

/**
 * Binds the ad page layout fw_ads_player__fwai_fragment, as the video page's binding does its own;
 * bind throws when a view is missing.
 */
public final class FwAdsPlayerFwaiFragmentBinding implements ViewBinding {

  /**
   * Returned by getRoot. The cast in bind requires the layout's root to be a ConstraintLayout.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final AdBadgeView adBadge;

  @NonNull public final ConstraintLayout container;

  @NonNull public final FwCtaButtonView ctaButton;

  @NonNull public final PipAwareConstraintLayout pipAwareContainer;

  /**
   * Holds the binding of an included layout, not a view; the same goes for titleBar.
   */
  @NonNull public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

  @NonNull public final FwPlayerCommonLayoutTitleBarBinding titleBar;

  @NonNull public final VideoPlayerView videoPlayerView;

  /**
   * Private, so instances come only from bind, which inflate also ends in.
   */
  private FwAdsPlayerFwaiFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBadgeView adBadge, @NonNull ConstraintLayout container,
      @NonNull FwCtaButtonView ctaButton, @NonNull PipAwareConstraintLayout pipAwareContainer,
      @NonNull FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout,
      @NonNull FwPlayerCommonLayoutTitleBarBinding titleBar,
      @NonNull VideoPlayerView videoPlayerView) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.container = container;
    this.ctaButton = ctaButton;
    this.pipAwareContainer = pipAwareContainer;
    this.previousNextVideoLayout = previousNextVideoLayout;
    this.titleBar = titleBar;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwAdsPlayerFwaiFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the new root itself; with true it would return
    // the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fw_ads_player__fwai_fragment, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwAdsPlayerFwaiFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup, so after a break the exception can name the view that
    // was not found.
    int id;
    // Any missing view breaks out of this labelled block to the throw at the end; only the path
    // where every view is found returns.
    missingId: {
      id = R.id.ad_badge;
      AdBadgeView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cta_button;
      FwCtaButtonView ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }

      id = R.id.pip_aware_container;
      PipAwareConstraintLayout pipAwareContainer = ViewBindings.findChildViewById(rootView, id);
      if (pipAwareContainer == null) {
        break missingId;
      }

      id = R.id.previous_next_video_layout;
      // An included layout is found as a plain View and then handed to that layout's own binding.
      View previousNextVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (previousNextVideoLayout == null) {
        break missingId;
      }
      FwPlayerCommonNextPreviousVideoBinding binding_previousNextVideoLayout =
          FwPlayerCommonNextPreviousVideoBinding.bind(previousNextVideoLayout);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      FwPlayerCommonLayoutTitleBarBinding binding_titleBar = FwPlayerCommonLayoutTitleBarBinding.bind(titleBar);

      id = R.id.video_player_view;
      VideoPlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here rather than the missing-view
      // error.
      return new FwAdsPlayerFwaiFragmentBinding((ConstraintLayout) rootView, adBadge, container,
          ctaButton, pipAwareContainer, binding_previousNextVideoLayout, binding_titleBar,
          videoPlayerView);
    }
    // getResourceName gives the full "package:id/name" form, such as the package followed by
    // ":id/ad_badge".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
