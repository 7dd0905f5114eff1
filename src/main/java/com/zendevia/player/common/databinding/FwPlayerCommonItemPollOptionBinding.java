/*
 * Wraps a poll option layout: a root FrameLayout that holds a ConstraintLayout called option and
 * two TextViews, tally and text. The inflate overloads build the view tree and hand it to bind.
 * bind looks up each child by id and either returns a binding that holds all of them or throws,
 * naming the first id it could not find.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.R;

public final class FwPlayerCommonItemPollOptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ConstraintLayout option;

  @NonNull
  public final TextView tally;

  @NonNull
  public final TextView text;

  private FwPlayerCommonItemPollOptionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull ConstraintLayout option, @NonNull TextView tally,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.container = container;
    this.option = option;
    this.tally = tally;
    this.text = text;
  }

  @NonNull
  public static FwPlayerCommonItemPollOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonItemPollOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_common__item_poll_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonItemPollOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // The root also serves as the container field, so container and getRoot return the same
      // FrameLayout. A root of any other type fails here with ClassCastException before any lookup
      // runs.
      FrameLayout container = (FrameLayout) rootView;
      id = R.id.option;
      ConstraintLayout option = ViewBindings.findChildViewById(rootView, id);
      if (option == null) {
        break missingId;
      }

      id = R.id.tally;
      TextView tally = ViewBindings.findChildViewById(rootView, id);
      if (tally == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new FwPlayerCommonItemPollOptionBinding((FrameLayout) rootView, container, option,
          tally, text);
    }
    // This point is reached only through a break, with id still set to the lookup that failed. For
    // example, if option and tally are found but text is not, id is R.id.text and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
