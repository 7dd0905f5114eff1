/*
 * Wraps a single chat emoji item whose whole layout is one TextView, exposed both as getRoot() and
 * as tvEmoji. inflate inflates the item and binds it. bind performs no child lookups and only
 * needs the root to be a TextView; otherwise the cast throws ClassCastException.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerItemChatEmojiBinding {
   @NonNull
   private final TextView rootView;

   /**
    * Same object as rootView, since bind casts the root itself.
    */
   @NonNull
   public final TextView tvEmoji;

   private FwLivestreamPlayerItemChatEmojiBinding(@NonNull TextView rootView,
      @NonNull TextView tvEmoji) {
      this.rootView = rootView;
      this.tvEmoji = tvEmoji;
   }

   @NonNull
   public TextView getRoot() {
      return rootView;
   }

   @NonNull
   public static FwLivestreamPlayerItemChatEmojiBinding inflate(
       @NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FwLivestreamPlayerItemChatEmojiBinding inflate(
       @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot false returns the TextView itself rather than parent, and addView attaches it
      // afterward when asked.
      View root = inflater.inflate(R.layout.fw_livestream_player__item_chat_emoji, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FwLivestreamPlayerItemChatEmojiBinding bind(@NonNull View rootView) {
      if (rootView == null) {
          throw new NullPointerException("rootView");
      }

      TextView tvEmoji = (TextView) rootView;

      return new FwLivestreamPlayerItemChatEmojiBinding((TextView) rootView, tvEmoji);
   }
}
