/*
 * Wraps the player pager fragment layout, whose root is itself a PlayerPagerView, so the binding
 * has no children to look up and exposes that view twice.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendevia.player.pager.PlayerPagerView;
import com.zendevia.player.pager.R;

public final class FwPlayerPagerFragmentPlayerPagerBinding implements ViewBinding {
  @NonNull
  private final PlayerPagerView rootView;

  /**
   * Same instance as rootView.
   */
  @NonNull
  public final PlayerPagerView playerPagerView;

  private FwPlayerPagerFragmentPlayerPagerBinding(@NonNull PlayerPagerView rootView,
      @NonNull PlayerPagerView playerPagerView) {
    this.rootView = rootView;
    this.playerPagerView = playerPagerView;
  }

  @Override
  @NonNull
  public PlayerPagerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerPagerFragmentPlayerPagerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerPagerFragmentPlayerPagerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout params; the root is attached below if requested, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fw_player_pager__fragment_player_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerPagerFragmentPlayerPagerBinding bind(@NonNull View rootView) {
    // Explicit check despite @NonNull, so a null root fails with the message "rootView" rather
    // than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is any other view type.
    PlayerPagerView playerPagerView = (PlayerPagerView) rootView;

    return new FwPlayerPagerFragmentPlayerPagerBinding((PlayerPagerView) rootView,
        playerPagerView);
  }
}
