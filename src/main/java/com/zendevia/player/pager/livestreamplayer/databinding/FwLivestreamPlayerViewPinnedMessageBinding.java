/*
 * Wraps the fw_livestream_player__view_pinned_message layout. bind checks three required
 * descendants of the FrameLayout root in the order container, ivUpArrow, tvMessage. It builds an
 * instance once all three are found, or throws naming the first one missing. Both inflate
 * overloads end in bind.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

/** Binding of layout fw_livestream_player__view_pinned_message. */
public final class FwLivestreamPlayerViewPinnedMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView ivUpArrow;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private; bind supplies views that are already checked non-null, in field order.
   */
  private FwLivestreamPlayerViewPinnedMessageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull ImageView ivUpArrow, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.container = container;
    this.ivUpArrow = ivUpArrow;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewPinnedMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no parent-derived layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewPinnedMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches only when asked. A null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_pinned_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewPinnedMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first stores its id, so a break leaves id on the view that was missing, and
      // the lookups after it never run.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ivUpArrow;
      ImageView ivUpArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivUpArrow == null) {
        break missingId;
      }

      // Example: if only tvMessage is absent, container and ivUpArrow are found, id is
      // R.id.tvMessage at the break, and the message names package:id/tvMessage.
      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Reached after all three lookups succeed. A non-FrameLayout root still throws
      // ClassCastException here.
      return new FwLivestreamPlayerViewPinnedMessageBinding((FrameLayout) rootView, container, ivUpArrow, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
