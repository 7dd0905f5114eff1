/*
 * Binds a large ConstraintLayout layout. It holds a LivestreamPlayerView, chat input, message,
 * pinned-message and emoji views, and poll, question, announcement, product, shopping, username
 * and transcription views. It also holds layout helpers such as three guidelines and a barrier,
 * plus two included sub-layouts. Both inflate overloads inflate without attaching and funnel into
 * bind. bind resolves each child by id in a fixed order and throws a NullPointerException naming
 * the first one it cannot find. Only a fully resolved set reaches the private constructor, so
 * every public field is non-null for the life of the instance.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding;
import com.zendevia.player.common.pip.PipAwareConstraintLayout;
import com.zendevia.player.common.widget.poll.presentation.PollView;
import com.zendevia.player.common.widget.question.presentation.QuestionView;
import com.zendevia.player.pager.livestreamplayer.R;
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamPlayerView;
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.PausedView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation.AnnouncementView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji.EmojisView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input.ChatInputView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage.PinMessageView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.enter.EnterLivestreamView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.presentation.ShowroomGatewayView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.shopping.ShoppingBagView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.transcription.LiveTranscriptionView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation.UpdateUsernameView;
import com.zendevia.shopping.view.ShoppingOverlay;

public final class FwLivestreamPlayerFragmentLiveBinding implements ViewBinding {
  /**
   * Private and returned through getRoot; every public field below is a descendant of it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AnnouncementView announcement;

  /**
   * A Barrier draws nothing but is still a View in the hierarchy. bind looks it up and fails if it
   * is absent, exactly as it does for visible widgets.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final LinearLayout bottomButtonsContainer;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final EnterLivestreamView btnEnterLivestream;

  @NonNull
  public final ChatInputView chatInput;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EmojisView emojisView;

  /**
   * The three guidelines share one type; only their distinct ids in bind keep them apart.
   */
  @NonNull
  public final Guideline guideline50PercentHeight;

  @NonNull
  public final Guideline guideline50PercentWidth;

  @NonNull
  public final Guideline guideline70PercentHeight;

  @NonNull
  public final HeartView heart;

  @NonNull
  public final HighlightProductsView highlightProducts;

  /**
   * Typed as a plain View, so only the id is checked; any view class carrying that id satisfies
   * bind.
   */
  @NonNull
  public final View keyboardTouchCatcher;

  @NonNull
  public final LiveTranscriptionView liveTranscriptionView;

  @NonNull
  public final LivestreamPlayerView livestreamPlayerView;

  @NonNull
  public final ChatMessagesView messageListView;

  @NonNull
  public final PausedView pausedView;

  @NonNull
  public final PinMessageView pinnedMessage;

  @NonNull
  public final PipAwareConstraintLayout pipAwareContainer;

  @NonNull
  public final PollView pollView;

  /**
   * Exposed as a nested binding; its root view is reached through getRoot rather than stored here.
   */
  @NonNull
  public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

  @NonNull
  public final QuestionView questionView;

  @NonNull
  public final ShoppingBagView shoppingBag;

  @NonNull
  public final ShoppingOverlay shoppingOverlay;

  @NonNull
  public final ShowroomGatewayView showroomGatewayView;

  /**
   * Also a nested binding, built from the title_bar include root.
   */
  @NonNull
  public final FwLivestreamPlayerLayoutTitleBarBinding titleBar;

  @NonNull
  public final UpdateUsernameView updateUsername;

  @NonNull
  public static FwLivestreamPlayerFragmentLiveBinding inflate(
      @NonNull final LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerFragmentLiveBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // attachToRoot is false, so a parent only supplies layout params. addView below attaches on
    // request, which then needs a non-null parent.
    final View root = inflater.inflate(R.layout.fw_livestream_player__fragment_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The return type is narrowed from View to ConstraintLayout, so callers need no cast.
    return rootView;
  }

  /**
   * Private, so instances come only from bind after every argument has been checked. Some
   * parameters share a type, such as the three Guidelines, the two LinearLayouts, and rootView
   * with container. These are told apart only by position, so swapping two of them compiles but
   * points fields at the wrong views.
   */
  private FwLivestreamPlayerFragmentLiveBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final AnnouncementView announcement, @NonNull final Barrier bottomBarrier,
      @NonNull final LinearLayout bottomButtonsContainer,
      @NonNull final LinearLayout bottomContainer,
      @NonNull final EnterLivestreamView btnEnterLivestream,
      @NonNull final ChatInputView chatInput, @NonNull final ConstraintLayout container,
      @NonNull final EmojisView emojisView,
      @NonNull final Guideline guideline50PercentHeight,
      @NonNull final Guideline guideline50PercentWidth,
      @NonNull final Guideline guideline70PercentHeight, @NonNull final HeartView heart,
      @NonNull final HighlightProductsView highlightProducts,
      @NonNull final View keyboardTouchCatcher,
      @NonNull final LiveTranscriptionView liveTranscriptionView,
      @NonNull final LivestreamPlayerView livestreamPlayerView,
      @NonNull final ChatMessagesView messageListView, @NonNull final PausedView pausedView,
      @NonNull final PinMessageView pinnedMessage,
      @NonNull final PipAwareConstraintLayout pipAwareContainer, @NonNull final PollView pollView,
      @NonNull final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout,
      @NonNull final QuestionView questionView, @NonNull final ShoppingBagView shoppingBag,
      @NonNull final ShoppingOverlay shoppingOverlay,
      @NonNull final ShowroomGatewayView showroomGatewayView,
      @NonNull final FwLivestreamPlayerLayoutTitleBarBinding titleBar,
      @NonNull final UpdateUsernameView updateUsername) {
    this.rootView = rootView;
    this.announcement = announcement;
    this.bottomBarrier = bottomBarrier;
    this.bottomButtonsContainer = bottomButtonsContainer;
    this.bottomContainer = bottomContainer;
    this.btnEnterLivestream = btnEnterLivestream;
    this.chatInput = chatInput;
    this.container = container;
    this.emojisView = emojisView;
    this.guideline50PercentHeight = guideline50PercentHeight;
    this.guideline50PercentWidth = guideline50PercentWidth;
    this.guideline70PercentHeight = guideline70PercentHeight;
    this.heart = heart;
    this.highlightProducts = highlightProducts;
    this.keyboardTouchCatcher = keyboardTouchCatcher;
    this.liveTranscriptionView = liveTranscriptionView;
    this.livestreamPlayerView = livestreamPlayerView;
    this.messageListView = messageListView;
    this.pausedView = pausedView;
    this.pinnedMessage = pinnedMessage;
    this.pipAwareContainer = pipAwareContainer;
    this.pollView = pollView;
    this.previousNextVideoLayout = previousNextVideoLayout;
    this.questionView = questionView;
    this.shoppingBag = shoppingBag;
    this.shoppingOverlay = shoppingOverlay;
    this.showroomGatewayView = showroomGatewayView;
    this.titleBar = titleBar;
    this.updateUsername = updateUsername;
  }

  @NonNull
  public static FwLivestreamPlayerFragmentLiveBinding bind(@NonNull final View rootView) {
    int id;
    // Lookups run in the order below, and id is overwritten before each one, so on a break it
    // names the first missing child in that order. For example, if both heart and pollView are
    // absent, the message names heart because it is checked earlier.
    missingId: {
      id = R.id.announcement;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment. A view with the right id but another class fails here with ClassCastException
      // instead of producing the missing-view message.
      final AnnouncementView announcement = ViewBindings.findChildViewById(rootView, id);
      if (announcement == null) {
        break missingId;
      }

      id = R.id.bottomBarrier;
      final Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.bottom_buttons_container;
      final LinearLayout bottomButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonsContainer == null) {
        break missingId;
      }

      // Ids here mix forms such as bottom_buttons_container and bottomContainer, and the field
      // names do not show which form each uses. Check the R.id name in this method when editing
      // the layout.
      id = R.id.bottomContainer;
      final LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_enter_livestream;
      final EnterLivestreamView btnEnterLivestream = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterLivestream == null) {
        break missingId;
      }

      id = R.id.chat_input;
      final ChatInputView chatInput = ViewBindings.findChildViewById(rootView, id);
      if (chatInput == null) {
        break missingId;
      }

      id = R.id.container;
      // The search covers the root's descendants only, so this id must belong to an inner
      // ConstraintLayout, not to the root itself.
      final ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.emojisView;
      final EmojisView emojisView = ViewBindings.findChildViewById(rootView, id);
      if (emojisView == null) {
        break missingId;
      }

      id = R.id.guideline_50_percent_height;
      final Guideline guideline50PercentHeight = ViewBindings.findChildViewById(rootView, id);
      if (guideline50PercentHeight == null) {
        break missingId;
      }

      id = R.id.guideline_50_percent_width;
      final Guideline guideline50PercentWidth = ViewBindings.findChildViewById(rootView, id);
      if (guideline50PercentWidth == null) {
        break missingId;
      }

      id = R.id.guideline_70_percent_height;
      final Guideline guideline70PercentHeight = ViewBindings.findChildViewById(rootView, id);
      if (guideline70PercentHeight == null) {
        break missingId;
      }

      id = R.id.heart;
      final HeartView heart = ViewBindings.findChildViewById(rootView, id);
      if (heart == null) {
        break missingId;
      }

      id = R.id.highlight_products;
      final HighlightProductsView highlightProducts = ViewBindings.findChildViewById(rootView, id);
      if (highlightProducts == null) {
        break missingId;
      }

      id = R.id.keyboardTouchCatcher;
      final View keyboardTouchCatcher = ViewBindings.findChildViewById(rootView, id);
      if (keyboardTouchCatcher == null) {
        break missingId;
      }

      id = R.id.live_transcription_view;
      final LiveTranscriptionView liveTranscriptionView = ViewBindings.findChildViewById(rootView, id);
      if (liveTranscriptionView == null) {
        break missingId;
      }

      id = R.id.livestream_player_view;
      final LivestreamPlayerView livestreamPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (livestreamPlayerView == null) {
        break missingId;
      }

      id = R.id.message_list_view;
      final ChatMessagesView messageListView = ViewBindings.findChildViewById(rootView, id);
      if (messageListView == null) {
        break missingId;
      }

      id = R.id.pausedView;
      final PausedView pausedView = ViewBindings.findChildViewById(rootView, id);
      if (pausedView == null) {
        break missingId;
      }

      id = R.id.pinned_message;
      final PinMessageView pinnedMessage = ViewBindings.findChildViewById(rootView, id);
      if (pinnedMessage == null) {
        break missingId;
      }

      // FwLivestreamPlayerFragmentCompletedBinding also looks up pip_aware_container, along with
      // container, guideline_50_percent_width and both include ids, so these names are shared by
      // the two layouts.
      id = R.id.pip_aware_container;
      final PipAwareConstraintLayout pipAwareContainer = ViewBindings.findChildViewById(rootView, id);
      if (pipAwareContainer == null) {
        break missingId;
      }

      id = R.id.pollView;
      final PollView pollView = ViewBindings.findChildViewById(rootView, id);
      if (pollView == null) {
        break missingId;
      }

      // The include root is fetched as a plain View and null-checked before being wrapped.
      id = R.id.previous_next_video_layout;
      View previousNextVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (previousNextVideoLayout == null) {
        break missingId;
      }
      // If the include itself is missing, the break above reports previous_next_video_layout. A
      // failure inside the nested bind instead leaves from this call and skips the message at the
      // end.
      final FwPlayerCommonNextPreviousVideoBinding binding_previousNextVideoLayout = FwPlayerCommonNextPreviousVideoBinding.bind(previousNextVideoLayout);

      id = R.id.questionView;
      final QuestionView questionView = ViewBindings.findChildViewById(rootView, id);
      if (questionView == null) {
        break missingId;
      }

      id = R.id.shopping_bag;
      final ShoppingBagView shoppingBag = ViewBindings.findChildViewById(rootView, id);
      if (shoppingBag == null) {
        break missingId;
      }

      id = R.id.shopping_overlay;
      final ShoppingOverlay shoppingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (shoppingOverlay == null) {
        break missingId;
      }

      id = R.id.showroomGatewayView;
      final ShowroomGatewayView showroomGatewayView = ViewBindings.findChildViewById(rootView, id);
      if (showroomGatewayView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // As with the other include, the constructor receives the wrapped binding, not the raw
      // titleBar view.
      final FwLivestreamPlayerLayoutTitleBarBinding binding_titleBar = FwLivestreamPlayerLayoutTitleBarBinding.bind(titleBar);

      id = R.id.update_username;
      // This is the last lookup; getting past it means every child was found and the constructor
      // can run.
      final UpdateUsernameView updateUsername = ViewBindings.findChildViewById(rootView, id);
      if (updateUsername == null) {
        break missingId;
      }

      // Arguments follow the same order as the lookups, the parameters and the field declarations.
      // Keeping these in step matters most for the same-typed Guideline and LinearLayout
      // arguments.
      return new FwLivestreamPlayerFragmentLiveBinding((ConstraintLayout) rootView, announcement,
          bottomBarrier, bottomButtonsContainer, bottomContainer, btnEnterLivestream, chatInput,
          container, emojisView, guideline50PercentHeight, guideline50PercentWidth,
          guideline70PercentHeight, heart, highlightProducts, keyboardTouchCatcher,
          liveTranscriptionView, livestreamPlayerView, messageListView, pausedView, pinnedMessage,
          pipAwareContainer, pollView, binding_previousNextVideoLayout, questionView, shoppingBag,
          shoppingOverlay, showroomGatewayView, binding_titleBar, updateUsername);
    }
    // Reached only by a break, so id is always one of the ids tried above. getResourceName yields
    // a package:type/entry string, ending in id/pollView when that view is the first one missing.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
