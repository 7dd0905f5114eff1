/*
 * Binds a layout whose root is a single AppCompatTextView, exposed both as the typed root and as
 * liveCaption. inflate creates the view and passes it to bind, which only null-checks and casts.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.zendevia.player.common.R;

public final class FwPlayerCommonViewSubtitleBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView liveCaption;

  @NonNull
  public static FwPlayerCommonViewSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getTypedRoot();
  }

  @NonNull
  public static FwPlayerCommonViewSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent for layout params but added to it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fw_player_common__view_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns the root as its concrete type. getRoot widens the same object to View.
   */
  @NonNull
  public AppCompatTextView getTypedRoot() {
    return rootView;
  }

  private FwPlayerCommonViewSubtitleBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView liveCaption) {
    this.rootView = rootView;
    this.liveCaption = liveCaption;
  }

  @NonNull
  public static FwPlayerCommonViewSubtitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view fills both fields. A root of any other type causes a ClassCastException.
    return new FwPlayerCommonViewSubtitleBinding((AppCompatTextView) rootView,
        (AppCompatTextView) rootView);
  }
}
