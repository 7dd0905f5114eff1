/*
 * Binds the update-username layout, whose only view is an AppCompatTextView root, so
 * lblUpdateUsername and getRoot return the same object. The inflate overloads inflate the layout
 * detached, add the root to the parent when asked, then call bind, which checks for null and
 * casts.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerViewUpdateUsernameBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView lblUpdateUsername;

  private FwLivestreamPlayerViewUpdateUsernameBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView lblUpdateUsername) {
    this.rootView = rootView;
    this.lblUpdateUsername = lblUpdateUsername;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewUpdateUsernameBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewUpdateUsernameBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    // The one-argument overload passes false, so it never reaches that call.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_update_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewUpdateUsernameBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws a ClassCastException here. No id lookup is done because the
    // label is the root.
    AppCompatTextView lblUpdateUsername = (AppCompatTextView) rootView;

    return new FwLivestreamPlayerViewUpdateUsernameBinding((AppCompatTextView) rootView, lblUpdateUsername);
  }
}
