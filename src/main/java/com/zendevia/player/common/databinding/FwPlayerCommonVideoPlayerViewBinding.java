/*
 * Binds a progress bar and a PlayerView that sit directly inside a parent the caller supplies,
 * rather than under a root of their own. The inflate method adds the layout's contents to the
 * parent and then binds against the parent, so getRoot returns that parent. bind can also be
 * called on any view that already holds both children.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.android.exoplayer2.ui.PlayerView;
import com.zendevia.player.common.R;
import com.zendevia.uikit.widget.FwProgressBar;

public final class FwPlayerCommonVideoPlayerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FwProgressBar progress;

  @NonNull
  public final PlayerView videoPlayerView;

  private FwPlayerCommonVideoPlayerViewBinding(@NonNull View rootView,
      @NonNull FwProgressBar progress, @NonNull PlayerView videoPlayerView) {
    this.rootView = rootView;
    this.progress = progress;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonVideoPlayerViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.progress;
      FwProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.video_player_view;
      PlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, so any View type works as the root.
      return new FwPlayerCommonVideoPlayerViewBinding(rootView, progress, videoPlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates {@link com.zendevia.player.common.databinding.FwPlayerCommonVideoPlayerViewBinding} layout
   * and sets it as {@param parent}'s child view.
   */
  @NonNull
  public static FwPlayerCommonVideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because it becomes the binding's root. There is no variant here that
    // inflates without attaching.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, which is why the following
    // bind searches parent itself for the children.
    inflater.inflate(R.layout.fw_player_common__video_player_view, parent);
    return FwPlayerCommonVideoPlayerViewBinding.bind(parent);
  }
}
