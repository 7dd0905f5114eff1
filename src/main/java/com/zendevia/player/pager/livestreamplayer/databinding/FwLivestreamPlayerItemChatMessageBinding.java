/*
 * Holds the icon, message text and user name views of one chat message item, all found under a
 * ConstraintLayout root. inflate builds the item and passes its root to bind. bind checks the
 * three ids in order and throws naming the first one missing, so a returned binding always has all
 * three views.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerItemChatMessageBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final ImageView ivIcon;

   @NonNull
   public final TextView tvMessage;

   @NonNull
   public final TextView tvUserName;

   private FwLivestreamPlayerItemChatMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvMessage, @NonNull TextView tvUserName) {
      this.rootView = rootView;
      this.ivIcon = ivIcon;
      this.tvMessage = tvMessage;
      this.tvUserName = tvUserName;
   }

   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static FwLivestreamPlayerItemChatMessageBinding inflate(
       @NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FwLivestreamPlayerItemChatMessageBinding inflate(
       @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot false makes the call return the item root instead of parent, while parent
      // still provides layout params; addView attaches the root when requested.
      View root = inflater.inflate(R.layout.fw_livestream_player__item_chat_message, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FwLivestreamPlayerItemChatMessageBinding bind(@NonNull View rootView) {
      int id;
      // Each step records its id before looking it up, so a break leaves id at the first absent
      // view. For example, with tv_message missing, ivIcon is found, id stays R.id.tv_message, and
      // the error names it.
      missingId: {
          id = R.id.iv_icon;
          ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
          if (ivIcon == null) {
              break missingId;
          }

          id = R.id.tv_message;
          TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
          if (tvMessage == null) {
              break missingId;
          }

          id = R.id.tv_user_name;
          TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
          if (tvUserName == null) {
              break missingId;
          }

          // The root cast runs only after all three lookups succeed; a root that is not a
          // ConstraintLayout throws ClassCastException.
          return new FwLivestreamPlayerItemChatMessageBinding((ConstraintLayout) rootView, ivIcon,
                  tvMessage, tvUserName);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
