/*
 * Wraps the fw_livestream_player__view_heart layout. Inflation flows into bind, which requires one
 * ImageView descendant of the FrameLayout root. It returns the pair, or throws a
 * NullPointerException naming heartImage.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

/** Binding of layout fw_livestream_player__view_heart. */
public final class FwLivestreamPlayerViewHeartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView heartImage;

  /**
   * Only bind constructs instances, after confirming heartImage was found.
   */
  private FwLivestreamPlayerViewHeartBinding(@NonNull FrameLayout rootView, @NonNull ImageView heartImage) {
    this.rootView = rootView;
    this.heartImage = heartImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewHeartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewHeartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so any attaching happens through the addView call. That call
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_heart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewHeartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is recorded first so a failed search still knows which view to report. The search
      // covers descendants of rootView only.
      id = R.id.heartImage;
      ImageView heartImage = ViewBindings.findChildViewById(rootView, id);
      if (heartImage == null) {
        break missingId;
      }

      return new FwLivestreamPlayerViewHeartBinding((FrameLayout) rootView, heartImage);
    }
    // Reached only by the break. The message reads "Missing required view with ID: " followed by a
    // name such as package:id/heartImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
