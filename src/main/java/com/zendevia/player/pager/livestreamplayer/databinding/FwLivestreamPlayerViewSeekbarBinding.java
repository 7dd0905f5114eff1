/*
 * Wraps the fw_livestream_player__view_seekbar layout. Inflation hands the root to bind, which
 * resolves four required descendants of the FrameLayout root in the order seekbar,
 * seekbarContainer, tvDuration, tvProgress. bind passes them to the private constructor, or stops
 * at the first missing one and throws a NullPointerException naming it.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

/** Binding of layout fw_livestream_player__view_seekbar. */
public final class FwLivestreamPlayerViewSeekbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final LinearLayout seekbarContainer;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvProgress;

  /**
   * Private; its order must follow bind's call. tvDuration and tvProgress are both TextView, so
   * swapping them would compile and quietly bind each field to the other view.
   */
  private FwLivestreamPlayerViewSeekbarBinding(@NonNull FrameLayout rootView, @NonNull SeekBar seekbar, @NonNull LinearLayout seekbarContainer, @NonNull TextView tvDuration, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.seekbar = seekbar;
    this.seekbarContainer = seekbarContainer;
    this.tvDuration = tvDuration;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so no parent layout params reach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent only for layout params and leaves attaching to addView. parent therefore
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewSeekbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before every findChildViewById call, so after any break it identifies the
      // view that was not found among rootView's descendants.
      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.seekbarContainer;
      LinearLayout seekbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekbarContainer == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // Example: if tvDuration is missing, seekbar and seekbarContainer are found and the break
      // comes with id equal to R.id.tvDuration. tvProgress is then never looked up, and the
      // message names package:id/tvDuration.
      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // Runs only when all four views exist. The root must be a FrameLayout, or the cast throws
      // ClassCastException.
      return new FwLivestreamPlayerViewSeekbarBinding((FrameLayout) rootView, seekbar, seekbarContainer, tvDuration, tvProgress);
    }
    // Reached only by a break. The resource name, rather than the raw integer, goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
