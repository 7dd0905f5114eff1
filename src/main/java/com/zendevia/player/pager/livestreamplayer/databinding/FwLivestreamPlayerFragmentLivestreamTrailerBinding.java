/*
 * Holds typed references to every view the livestream trailer layout needs: playback controls,
 * countdown, call-to-action button, product cards, shopping overlay, and two included sub-layouts
 * wrapped in their own bindings. inflate builds the view tree and hands its root to bind. bind
 * looks up each required id in turn and, at the first one not found, throws with that id's
 * resource name, so a returned binding has every field set. getRoot returns the root
 * ConstraintLayout, which bind casts from the passed view.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zendevia.cta.FwCtaButtonView;
import com.zendevia.player.common.databinding.FwPlayerCommonLayoutTitleBarBinding;
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding;
import com.zendevia.player.common.pip.PipAwareConstraintLayout;
import com.zendevia.player.common.videoPlayer.VideoPlayerView;
import com.zendevia.player.common.widget.playpause.PlayButtonView;
import com.zendevia.player.pager.livestreamplayer.R;
import com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown.CountDownView;
import com.zendevia.shopping.view.ShoppingOverlay;
import com.zendevia.shopping.view.productcards.ProductCardsView;

public final class FwLivestreamPlayerFragmentLivestreamTrailerBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final PlayButtonView btnPlayPause;

   @NonNull
   public final ConstraintLayout container;

   @NonNull
   public final CountDownView countDown;

   @NonNull
   public final FwCtaButtonView ctaButton;

   @NonNull
   public final PipAwareConstraintLayout pipAwareContainer;

   /**
    * Binding of the included next/previous layout, created from the view found under
    * previous_next_video_layout.
    */
   @NonNull
   public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

   @NonNull
   public final ProductCardsView productCardsView;

   @NonNull
   public final ShoppingOverlay shoppingOverlay;

   /**
    * Binding of the included common title bar, built from the view found under title_bar.
    */
   @NonNull
   public final FwPlayerCommonLayoutTitleBarBinding titleBar;

   @NonNull
   public final VideoPlayerView videoPlayerView;

   private FwLivestreamPlayerFragmentLivestreamTrailerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayButtonView btnPlayPause, @NonNull ConstraintLayout container,
      @NonNull CountDownView countDown, @NonNull FwCtaButtonView ctaButton,
      @NonNull PipAwareConstraintLayout pipAwareContainer,
      @NonNull FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout,
      @NonNull ProductCardsView productCardsView, @NonNull ShoppingOverlay shoppingOverlay,
      @NonNull FwPlayerCommonLayoutTitleBarBinding titleBar,
      @NonNull VideoPlayerView videoPlayerView) {
      this.rootView = rootView;
      this.btnPlayPause = btnPlayPause;
      this.container = container;
      this.countDown = countDown;
      this.ctaButton = ctaButton;
      this.pipAwareContainer = pipAwareContainer;
      this.previousNextVideoLayout = previousNextVideoLayout;
      this.productCardsView = productCardsView;
      this.shoppingOverlay = shoppingOverlay;
      this.titleBar = titleBar;
      this.videoPlayerView = videoPlayerView;
   }

   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static FwLivestreamPlayerFragmentLivestreamTrailerBinding inflate(
       @NonNull LayoutInflater inflater) {
      // Inflates with no parent, so the root gets no parent-derived layout params and stays
      // unattached.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FwLivestreamPlayerFragmentLivestreamTrailerBinding inflate(
       @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the call returns the layout root rather than parent. Parent is
      // used only for layout params, and addView below attaches the root when requested.
      View root = inflater.inflate(R.layout.fw_livestream_player__fragment_livestream_trailer, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static FwLivestreamPlayerFragmentLivestreamTrailerBinding bind(@NonNull View rootView) {
       int id;
       // The labeled block is a single failure exit. Each lookup first stores its id in id, so a
       // break leaves id naming the first view not found, in the order listed.
       missingId: {
          id = R.id.btn_play_pause;
          // findChildViewById returns null when no view under the root carries the id, and that
          // null sends control to the error path.
          PlayButtonView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
          if (btnPlayPause == null) {
             break missingId;
          }

          id = R.id.container;
          ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
          if (container == null) {
             break missingId;
          }

          id = R.id.countDown;
          CountDownView countDown = ViewBindings.findChildViewById(rootView, id);
          if (countDown == null) {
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
          View previousNextVideoLayout = ViewBindings.findChildViewById(rootView, id);
          if (previousNextVideoLayout == null) {
             break missingId;
          }
          // The nested bind runs before the remaining lookups. It can throw its own missing-view
          // error for a view inside the included layout, and that error then surfaces ahead of any
          // later missing id here.
          FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayoutBinding = FwPlayerCommonNextPreviousVideoBinding.bind(previousNextVideoLayout);

          id = R.id.productCardsView;
          ProductCardsView productCardsView = ViewBindings.findChildViewById(rootView, id);
          if (productCardsView == null) {
             break missingId;
          }

          id = R.id.shopping_overlay;
          ShoppingOverlay shoppingOverlay = ViewBindings.findChildViewById(rootView, id);
          if (shoppingOverlay == null) {
             break missingId;
          }

          id = R.id.title_bar;
          View titleBar = ViewBindings.findChildViewById(rootView, id);
          if (titleBar == null) {
             break missingId;
          }
          FwPlayerCommonLayoutTitleBarBinding titleBarBinding = FwPlayerCommonLayoutTitleBarBinding.bind(titleBar);

          id = R.id.video_player_view;
          VideoPlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
          if (videoPlayerView == null) {
             break missingId;
          }

          // Casting the passed view to ConstraintLayout throws ClassCastException if the root is
          // another type. The cast happens only after every lookup succeeds.
          return new FwLivestreamPlayerFragmentLivestreamTrailerBinding((ConstraintLayout) rootView,
              btnPlayPause, container, countDown, ctaButton, pipAwareContainer, previousNextVideoLayoutBinding,
              productCardsView, shoppingOverlay, titleBarBinding, videoPlayerView);
       }
       // Worked case: if only cta_button is absent, the first four lookups succeed and id is left
       // at R.id.cta_button. The message then becomes "Missing required view with ID: " plus its
       // full resource name, of the form package:id/cta_button.
       String missingId = rootView.getResources().getResourceName(id);
       throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
