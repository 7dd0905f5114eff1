/*
 * Wraps a layout whose root ImageView is also exposed as btnPlayPause, so the two fields always
 * hold one view. Both inflate overloads end in bind, which only null-checks and casts.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendevia.player.common.R;

public final class FwPlayerCommonViewPlayPauseBinding {
  /**
   * Same object as btnPlayPause, because bind passes the one view for both.
   */
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public static FwPlayerCommonViewPlayPauseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getTypedRoot();
  }

  @NonNull
  public static FwPlayerCommonViewPlayPauseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout params from it. The view is
    // then added explicitly below.
    View root = inflater.inflate(R.layout.fw_player_common__view_play_pause, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ImageView getTypedRoot() {
    return rootView;
  }

  private FwPlayerCommonViewPlayPauseBinding(@NonNull ImageView rootView,
      @NonNull ImageView btnPlayPause) {
    this.rootView = rootView;
    this.btnPlayPause = btnPlayPause;
  }

  @NonNull
  public static FwPlayerCommonViewPlayPauseBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an ImageView. No child lookup is needed because
    // the root is the button.
    return new FwPlayerCommonViewPlayPauseBinding((ImageView) rootView,
        (ImageView) rootView);
  }
}
