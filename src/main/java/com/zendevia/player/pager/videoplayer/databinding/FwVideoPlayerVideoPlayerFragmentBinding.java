/*
 * Binds the video player fragment layout, a ConstraintLayout root, to typed fields for its player,
 * controls, overlays and containers, plus two included layouts wrapped in their own bindings.
 * inflate inflates the layout detached, adds it to the parent when asked, and calls bind. bind
 * resolves the thirteen children by id in a fixed order. It stops at the first missing one and
 * throws with that view's resource name. Each nested binding is built as soon as its root view is
 * found, so its own bind runs before the later lookups.
 */
package com.zendevia.player.pager.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.cta.FwCtaButtonView;
import com.zendevia.player.common.databinding.FwPlayerCommonLayoutTitleBarBinding;
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding;
import com.zendevia.player.common.pip.PipAwareConstraintLayout;
import com.zendevia.player.common.videoPlayer.VideoPlayerView;
import com.zendevia.player.common.widget.adbadge.AdBadgeView;
import com.zendevia.player.common.widget.playpause.PlayButtonView;
import com.zendevia.player.common.widget.poll.presentation.PollView;
import com.zendevia.player.common.widget.question.presentation.QuestionView;
import com.zendevia.player.common.widget.subtitle.SubtitleView;
import com.zendevia.player.pager.videoplayer.R;
import com.zendevia.shopping.view.ShoppingOverlay;
import com.zendevia.shopping.view.productcards.ProductCardsView;

/**
 * The class is final and its constructor private, so instances come only from inflate or bind.
 */
public final class FwVideoPlayerVideoPlayerFragmentBinding implements ViewBinding {

  @NonNull private final ConstraintLayout rootView;

  @NonNull public final AdBadgeView adBadge;

  @NonNull public final PlayButtonView btnPlayPause;

  @NonNull public final ConstraintLayout container;

  @NonNull public final FwCtaButtonView ctaButton;

  @NonNull public final PipAwareConstraintLayout pipAwareContainer;

  @NonNull public final PollView pollView;

  /**
   * Holds the binding of the included next/previous layout, not a View. Its root is the view found
   * by id previous_next_video_layout.
   */
  @NonNull public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

  @NonNull public final ProductCardsView productCardsView;

  @NonNull public final QuestionView questionView;

  @NonNull public final ShoppingOverlay shoppingOverlay;

  @NonNull public final SubtitleView subtitleView;

  /**
   * Also a nested binding, built from the view found by id title_bar. Reach its widgets through
   * this object.
   */
  @NonNull public final FwPlayerCommonLayoutTitleBarBinding titleBar;

  @NonNull public final VideoPlayerView videoPlayerView;

  private FwVideoPlayerVideoPlayerFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBadgeView adBadge, @NonNull PlayButtonView btnPlayPause,
      @NonNull ConstraintLayout container, @NonNull FwCtaButtonView ctaButton,
      @NonNull PipAwareConstraintLayout pipAwareContainer, @NonNull PollView pollView,
      @NonNull FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout,
      @NonNull ProductCardsView productCardsView, @NonNull QuestionView questionView,
      @NonNull ShoppingOverlay shoppingOverlay, @NonNull SubtitleView subtitleView,
      @NonNull FwPlayerCommonLayoutTitleBarBinding titleBar,
      @NonNull VideoPlayerView videoPlayerView) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.btnPlayPause = btnPlayPause;
    this.container = container;
    this.ctaButton = ctaButton;
    this.pipAwareContainer = pipAwareContainer;
    this.pollView = pollView;
    this.previousNextVideoLayout = previousNextVideoLayout;
    this.productCardsView = productCardsView;
    this.questionView = questionView;
    this.shoppingOverlay = shoppingOverlay;
    this.subtitleView = subtitleView;
    this.titleBar = titleBar;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwVideoPlayerVideoPlayerFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwVideoPlayerVideoPlayerFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes attach false, so the root stays the layout's ConstraintLayout. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fw_video_player__video_player_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwVideoPlayerVideoPlayerFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Order matters for error reporting. If ad_badge and video_player_view are both absent, the
      // exception names ad_badge, because the first failed lookup breaks out immediately.
      id = R.id.ad_badge;
      AdBadgeView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      PlayButtonView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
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

      id = R.id.pollView;
      PollView pollView = ViewBindings.findChildViewById(rootView, id);
      if (pollView == null) {
        break missingId;
      }

      id = R.id.previous_next_video_layout;
      // Looked up as a plain View and passed to the included layout's bind, which does its own
      // typed lookups.
      View previousNextVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (previousNextVideoLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method directly, before
      // productCardsView and later ids are checked. It is not turned into this method's missing-id
      // message.
      FwPlayerCommonNextPreviousVideoBinding binding_previousNextVideoLayout = FwPlayerCommonNextPreviousVideoBinding.bind(previousNextVideoLayout);

      id = R.id.productCardsView;
      ProductCardsView productCardsView = ViewBindings.findChildViewById(rootView, id);
      if (productCardsView == null) {
        break missingId;
      }

      id = R.id.questionView;
      QuestionView questionView = ViewBindings.findChildViewById(rootView, id);
      if (questionView == null) {
        break missingId;
      }

      id = R.id.shopping_overlay;
      ShoppingOverlay shoppingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (shoppingOverlay == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      SubtitleView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // As with the other include, an error from the title bar's bind escapes before
      // video_player_view is looked up.
      FwPlayerCommonLayoutTitleBarBinding binding_titleBar = FwPlayerCommonLayoutTitleBarBinding.bind(titleBar);

      id = R.id.video_player_view;
      VideoPlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The root cast to ConstraintLayout throws a
      // ClassCastException if the layout root has another type. The nested bindings are passed in
      // place of their raw views.
      return new FwVideoPlayerVideoPlayerFragmentBinding((ConstraintLayout) rootView, adBadge,
          btnPlayPause, container, ctaButton, pipAwareContainer, pollView,
          binding_previousNextVideoLayout, productCardsView, questionView, shoppingOverlay,
          subtitleView, binding_titleBar, videoPlayerView);
    }
    // id still holds the value of the failed lookup, so the message is "Missing required view with
    // ID:" followed by that view's package:type/entry name from the app resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
