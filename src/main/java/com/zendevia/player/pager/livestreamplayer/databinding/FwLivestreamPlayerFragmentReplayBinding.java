/*
 * Holds typed references to every view the replay layout needs. These cover video playback, seek
 * bar, subtitles, chat messages and a pinned message, announcement, poll, highlighted products,
 * shopping entry points, three ConstraintLayout guidelines, and two included sub-layouts wrapped
 * in their own bindings. inflate builds the tree and passes its root to bind, which checks each
 * required id in a fixed order and throws at the first missing one, so a returned binding never
 * has an unset field. The title bar uses the livestream title bar binding, whose own bind requires
 * its close, live badge, more, mute toggle, title and viewer count views.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding;
import com.zendevia.player.common.pip.PipAwareConstraintLayout;
import com.zendevia.player.common.videoPlayer.VideoPlayerView;
import com.zendevia.player.common.widget.playpause.PlayPauseView;
import com.zendevia.player.common.widget.poll.presentation.PollView;
import com.zendevia.player.common.widget.subtitle.SubtitleView;
import com.zendevia.player.pager.livestreamplayer.R;
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation.AnnouncementView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage.PinMessageView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.presentation.ShowroomGatewayView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation.SeekBarView;
import com.zendevia.shopping.view.ShoppingOverlay;

public final class FwLivestreamPlayerFragmentReplayBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final AnnouncementView announcement;

   @NonNull
   public final LinearLayout bottomContainer;

   /**
    * The play/pause control here is typed PlayPauseView. findChildViewById returns it cast to this
    * declared type, and a view of another type under that id would throw ClassCastException.
    */
   @NonNull
   public final PlayPauseView btnPlayPause;

   @NonNull
   public final ImageView btnShoppingBag;

   /**
    * A separate child found under the container id, not the root itself; getRoot returns the root.
    */
   @NonNull
   public final ConstraintLayout container;

   /**
    * The three Guideline fields are found by id and required like any other view, so removing one
    * from the layout makes bind throw.
    */
   @NonNull
   public final Guideline guideline50PercentHeight;

   @NonNull
   public final Guideline guideline50PercentWidth;

   @NonNull
   public final Guideline guideline70PercentHeight;

   @NonNull
   public final HighlightProductsView highlightProducts;

   @NonNull
   public final ChatMessagesView messageListView;

   @NonNull
   public final PinMessageView pinnedMessage;

   @NonNull
   public final PipAwareConstraintLayout pipAwareContainer;

   @NonNull
   public final PollView pollView;

   /**
    * Binding of the included next/previous layout, built from the view found under
    * previous_next_video_layout.
    */
   @NonNull
   public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

   @NonNull
   public final SeekBarView replaySeekBar;

   @NonNull
   public final ShoppingOverlay shoppingOverlay;

   @NonNull
   public final ShowroomGatewayView showroomGatewayView;

   @NonNull
   public final SubtitleView subtitleView;

   /**
    * Binding of the included title bar, built by FwLivestreamPlayerLayoutTitleBarBinding.bind from
    * the view found under title_bar, so that layout's children are checked when this binding is
    * created.
    */
   @NonNull
   public final FwLivestreamPlayerLayoutTitleBarBinding titleBar;

   @NonNull
   public final VideoPlayerView videoPlayerView;

   private FwLivestreamPlayerFragmentReplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AnnouncementView announcement, @NonNull LinearLayout bottomContainer,
      @NonNull PlayPauseView btnPlayPause, @NonNull ImageView btnShoppingBag,
      @NonNull ConstraintLayout container, @NonNull Guideline guideline50PercentHeight,
      @NonNull Guideline guideline50PercentWidth, @NonNull Guideline guideline70PercentHeight,
      @NonNull HighlightProductsView highlightProducts,
      @NonNull ChatMessagesView messageListView, @NonNull PinMessageView pinnedMessage,
      @NonNull PipAwareConstraintLayout pipAwareContainer, @NonNull PollView pollView,
      @NonNull FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout,
      @NonNull SeekBarView replaySeekBar, @NonNull ShoppingOverlay shoppingOverlay,
      @NonNull ShowroomGatewayView showroomGatewayView, @NonNull SubtitleView subtitleView,
      @NonNull FwLivestreamPlayerLayoutTitleBarBinding titleBar,
      @NonNull VideoPlayerView videoPlayerView) {
      this.rootView = rootView;
      this.announcement = announcement;
      this.bottomContainer = bottomContainer;
      this.btnPlayPause = btnPlayPause;
      this.btnShoppingBag = btnShoppingBag;
      this.container = container;
      this.guideline50PercentHeight = guideline50PercentHeight;
      this.guideline50PercentWidth = guideline50PercentWidth;
      this.guideline70PercentHeight = guideline70PercentHeight;
      this.highlightProducts = highlightProducts;
      this.messageListView = messageListView;
      this.pinnedMessage = pinnedMessage;
      this.pipAwareContainer = pipAwareContainer;
      this.pollView = pollView;
      this.previousNextVideoLayout = previousNextVideoLayout;
      this.replaySeekBar = replaySeekBar;
      this.shoppingOverlay = shoppingOverlay;
      this.showroomGatewayView = showroomGatewayView;
      this.subtitleView = subtitleView;
      this.titleBar = titleBar;
      this.videoPlayerView = videoPlayerView;
   }

   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static FwLivestreamPlayerFragmentReplayBinding inflate(
       @NonNull LayoutInflater inflater) {
      // Inflates without a parent, so no parent-derived layout params are applied and the root
      // stays detached.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FwLivestreamPlayerFragmentReplayBinding inflate(
       @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the returned view is the layout root, which is what bind needs,
      // and not parent. Parent only supplies layout params, and addView attaches the root when
      // requested.
      View root = inflater.inflate(R.layout.fw_livestream_player__fragment_replay, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      // If any required view is missing, bind throws after the layout has already been inflated
      // and, if requested, added to parent.
      return bind(root);
    }

    @NonNull
    public static FwLivestreamPlayerFragmentReplayBinding bind(@NonNull View rootView) {
       int id;
       // Single failure exit: each step stores its id before the lookup, so breaking out leaves id
       // set to the first absent view in the order below.
       missingId: {
          id = R.id.announcement;
          // findChildViewById returns null when no view under the root carries the id, and that
          // null sends control to the error path.
          AnnouncementView announcement = ViewBindings.findChildViewById(rootView, id);
          if (announcement == null) {
             break missingId;
          }

          id = R.id.bottomContainer;
          LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
          if (bottomContainer == null) {
             break missingId;
          }

          id = R.id.btn_play_pause;
          PlayPauseView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
          if (btnPlayPause == null) {
             break missingId;
          }

          id = R.id.btn_shopping_bag;
          ImageView btnShoppingBag = ViewBindings.findChildViewById(rootView, id);
          if (btnShoppingBag == null) {
             break missingId;
          }

          id = R.id.container;
          ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
          if (container == null) {
             break missingId;
          }

          // Lookup order decides which id the error names. If both guideline_50_percent_height and
          // pollView are missing, the message names the guideline because it is checked first.
          id = R.id.guideline_50_percent_height;
          Guideline guideline50PercentHeight = ViewBindings.findChildViewById(rootView, id);
          if (guideline50PercentHeight == null) {
             break missingId;
          }

          id = R.id.guideline_50_percent_width;
          Guideline guideline50PercentWidth = ViewBindings.findChildViewById(rootView, id);
          if (guideline50PercentWidth == null) {
             break missingId;
          }

          id = R.id.guideline_70_percent_height;
          Guideline guideline70PercentHeight = ViewBindings.findChildViewById(rootView, id);
          if (guideline70PercentHeight == null) {
             break missingId;
          }

          id = R.id.highlight_products;
          HighlightProductsView highlightProducts = ViewBindings.findChildViewById(rootView, id);
          if (highlightProducts == null) {
             break missingId;
          }

          id = R.id.message_list_view;
          ChatMessagesView messageListView = ViewBindings.findChildViewById(rootView, id);
          if (messageListView == null) {
             break missingId;
          }

          id = R.id.pinned_message;
          PinMessageView pinnedMessage = ViewBindings.findChildViewById(rootView, id);
          if (pinnedMessage == null) {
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
          View previousNextVideoLayout = ViewBindings.findChildViewById(rootView, id);
          if (previousNextVideoLayout == null) {
             break missingId;
          }
          // The nested bind runs before the seek bar and later lookups. It can throw its own
          // missing-view error for a view inside the included layout, ahead of any later missing
          // id here.
          FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayoutBinding = FwPlayerCommonNextPreviousVideoBinding.bind(previousNextVideoLayout);

          id = R.id.replay_seek_bar;
          SeekBarView replaySeekBar = ViewBindings.findChildViewById(rootView, id);
          if (replaySeekBar == null) {
             break missingId;
          }

          id = R.id.shopping_overlay;
          ShoppingOverlay shoppingOverlay = ViewBindings.findChildViewById(rootView, id);
          if (shoppingOverlay == null) {
             break missingId;
          }

          id = R.id.showroomGatewayView;
          ShowroomGatewayView showroomGatewayView = ViewBindings.findChildViewById(rootView, id);
          if (showroomGatewayView == null) {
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
          // This nested bind also throws on its own missing views. Its message then names an id
          // from the title bar layout, not one tracked by id here.
          FwLivestreamPlayerLayoutTitleBarBinding titleBarBinding = FwLivestreamPlayerLayoutTitleBarBinding.bind(titleBar);

          // Checked last, so a layout missing only this view still runs every other lookup and
          // both nested binds before failing.
          id = R.id.video_player_view;
          VideoPlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
          if (videoPlayerView == null) {
             break missingId;
          }

          // The root is cast to ConstraintLayout only after all lookups pass. A root of another
          // type throws ClassCastException instead of the missing-view error.
          return new FwLivestreamPlayerFragmentReplayBinding((ConstraintLayout) rootView, announcement,
              bottomContainer, btnPlayPause, btnShoppingBag, container, guideline50PercentHeight,
              guideline50PercentWidth, guideline70PercentHeight, highlightProducts, messageListView,
              pinnedMessage, pipAwareContainer, pollView, previousNextVideoLayoutBinding,
              replaySeekBar, shoppingOverlay, showroomGatewayView, subtitleView, titleBarBinding,
              videoPlayerView);
       }
       // getResourceName gives the full name of the last id stored, of the form package:id/entry.
       // For a missing subtitleView, the message ends with :id/subtitleView.
       String missingId = rootView.getResources().getResourceName(id);
       throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
