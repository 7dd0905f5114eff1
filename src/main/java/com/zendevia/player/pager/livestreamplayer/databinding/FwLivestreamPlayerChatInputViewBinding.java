/*
 * Holds typed references to a chat input layout: its ConstraintLayout root, an AppCompatEditText,
 * an emoji ImageView and a send TextView. Both inflate overloads inflate the layout without
 * attaching it and hand the root to bind. bind resolves every child before the private constructor
 * runs, so a built instance never holds a null field.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerChatInputViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText etChatInput;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final TextView tvSendMessage;

  /**
   * With a null parent, the root gets no layout params from a parent and is never attached.
   */
  @NonNull
  public static FwLivestreamPlayerChatInputViewBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to LayoutInflater only to derive layout params, since attachToRoot is
   * false. addView runs only when attachToParent is true, so a non-null parent is required in that
   * case.
   */
  @NonNull
  public static FwLivestreamPlayerChatInputViewBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.fw_livestream_player__chat_input_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FwLivestreamPlayerChatInputViewBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final AppCompatEditText etChatInput, @NonNull final ImageView ivEmoji,
      @NonNull final TextView tvSendMessage) {
    this.rootView = rootView;
    this.etChatInput = etChatInput;
    this.ivEmoji = ivEmoji;
    this.tvSendMessage = tvSendMessage;
  }

  @NonNull
  public static FwLivestreamPlayerChatInputViewBinding bind(@NonNull final View rootView) {
    int id;
    // id always holds the last id tried, so a break reports the first child that was not found.
    // For example, if only tv_send_message is absent, the message ends with
    // <package>:id/tv_send_message.
    missingId: {
      id = R.id.et_chat_input;
      AppCompatEditText etChatInput = ViewBindings.findChildViewById(rootView, id);
      if (etChatInput == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.tv_send_message;
      TextView tvSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSendMessage == null) {
        break missingId;
      }

      // The root is cast without a check, so bind needs a ConstraintLayout root.
      return new FwLivestreamPlayerChatInputViewBinding((ConstraintLayout) rootView, etChatInput,
          ivEmoji, tvSendMessage);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
