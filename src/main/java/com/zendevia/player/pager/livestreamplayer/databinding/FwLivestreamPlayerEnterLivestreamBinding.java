/*
 * Wraps a FrameLayout layout that contains one TextView, tapToEnter. inflate builds the layout and
 * defers to bind, which finds the label or throws a NullPointerException naming its resource. A
 * constructed binding therefore always holds both references.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerEnterLivestreamBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tapToEnter;

  @NonNull
  public static FwLivestreamPlayerEnterLivestreamBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerEnterLivestreamBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // Inflated with attachToRoot false; a parent, if given, only supplies layout params until the
    // addView below.
    final View root = inflater.inflate(R.layout.fw_livestream_player__enter_livestream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private FwLivestreamPlayerEnterLivestreamBinding(@NonNull final FrameLayout rootView,
      @NonNull final TextView tapToEnter) {
    this.rootView = rootView;
    this.tapToEnter = tapToEnter;
  }

  @NonNull
  public static FwLivestreamPlayerEnterLivestreamBinding bind(@NonNull final View rootView) {
    // With a single child, no labelled block or id variable is needed; the message reads the name
    // straight from R.id.tapToEnter.
    final TextView tapToEnter = ViewBindings.findChildViewById(rootView, R.id.tapToEnter);
    if (tapToEnter == null) {
      final String missingId =
          rootView.getResources().getResourceName(R.id.tapToEnter);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The unchecked cast makes bind fail with ClassCastException unless the root is a FrameLayout.
    return new FwLivestreamPlayerEnterLivestreamBinding((FrameLayout) rootView, tapToEnter);
  }
}
