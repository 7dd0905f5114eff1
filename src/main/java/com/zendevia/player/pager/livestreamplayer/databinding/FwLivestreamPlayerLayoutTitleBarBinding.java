/*
 * Holds the views of the livestream title bar (close, live badge, more, mute toggle, title and
 * viewer count) plus the root ConstraintLayout. inflate builds the layout and passes its root to
 * bind, which looks up each child id in order and throws naming the first missing one. The replay
 * binding in this document calls this bind on its included title bar. The root is exposed twice,
 * as getRoot() and as titleBarContainer.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.widget.close.CloseView;
import com.zendevia.player.common.widget.livebadge.LiveBadgeView;
import com.zendevia.player.common.widget.more.MoreView;
import com.zendevia.player.common.widget.mute.MuteToggleView;
import com.zendevia.player.common.widget.title.TitleView;
import com.zendevia.player.pager.livestreamplayer.R;
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation.ViewerCountView;

public final class FwLivestreamPlayerLayoutTitleBarBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final CloseView close;

   @NonNull
   public final LiveBadgeView liveBadge;

   @NonNull
   public final MoreView more;

   @NonNull
   public final MuteToggleView muteToggle;

   @NonNull
   public final TitleView title;

   /**
    * Same object as rootView, because bind takes it from the root cast, not from a lookup.
    */
   @NonNull
   public final ConstraintLayout titleBarContainer;

   @NonNull
   public final ViewerCountView viewerCount;

   private FwLivestreamPlayerLayoutTitleBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CloseView close, @NonNull LiveBadgeView liveBadge, @NonNull MoreView more,
      @NonNull MuteToggleView muteToggle, @NonNull TitleView title,
      @NonNull ConstraintLayout titleBarContainer, @NonNull ViewerCountView viewerCount) {
      this.rootView = rootView;
      this.close = close;
      this.liveBadge = liveBadge;
      this.more = more;
      this.muteToggle = muteToggle;
      this.title = title;
      this.titleBarContainer = titleBarContainer;
      this.viewerCount = viewerCount;
   }

   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static FwLivestreamPlayerLayoutTitleBarBinding inflate(
       @NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FwLivestreamPlayerLayoutTitleBarBinding inflate(
       @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot false so the returned view is the title bar root and not parent. Parent only
      // supplies layout params, and addView attaches the root when asked.
      View root = inflater.inflate(R.layout.fw_livestream_player__layout_title_bar, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FwLivestreamPlayerLayoutTitleBarBinding bind(@NonNull View rootView) {
      int id;
      // Single failure exit: id is set before each lookup, so breaking out leaves it naming the
      // first view not found, in the order close, live_badge, more, mute_toggle, title,
      // viewer_count.
      missingId: {
          id = R.id.close;
          CloseView close = ViewBindings.findChildViewById(rootView, id);
          if (close == null) {
              break missingId;
          }

          id = R.id.live_badge;
          LiveBadgeView liveBadge = ViewBindings.findChildViewById(rootView, id);
          if (liveBadge == null) {
              break missingId;
          }

          id = R.id.more;
          MoreView more = ViewBindings.findChildViewById(rootView, id);
          if (more == null) {
              break missingId;
          }

          id = R.id.mute_toggle;
          MuteToggleView muteToggle = ViewBindings.findChildViewById(rootView, id);
          if (muteToggle == null) {
              break missingId;
          }

          id = R.id.title;
          TitleView title = ViewBindings.findChildViewById(rootView, id);
          if (title == null) {
              break missingId;
          }

          // Taken from the root by a cast rather than a lookup, so it can never be missing. id is
          // not changed here and still holds R.id.title.
          ConstraintLayout titleBarContainer = (ConstraintLayout) rootView;

          id = R.id.viewer_count;
          ViewerCountView viewerCount = ViewBindings.findChildViewById(rootView, id);
          if (viewerCount == null) {
              break missingId;
          }

          return new FwLivestreamPlayerLayoutTitleBarBinding((ConstraintLayout) rootView, close,
                  liveBadge, more, muteToggle, title, titleBarContainer, viewerCount);
      }
      // Example: if viewer_count alone is absent, every earlier lookup succeeds, id holds
      // R.id.viewer_count, and the thrown message ends with its resource name, of the form
      // package:id/viewer_count.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
