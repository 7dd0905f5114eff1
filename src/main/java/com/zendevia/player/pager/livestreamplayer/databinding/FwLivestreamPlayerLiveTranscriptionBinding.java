/*
 * Wraps the fw_livestream_player__live_transcription layout. Both inflate overloads end in bind,
 * which looks up the one required child. bind either returns an instance holding the FrameLayout
 * root and its liveCaption TextView, or throws when that child is absent.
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

/** Binding of layout fw_livestream_player__live_transcription. */
public final class FwLivestreamPlayerLiveTranscriptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView liveCaption;

  /**
   * Private, so instances come only from bind, which has already checked that liveCaption is
   * non-null.
   */
  private FwLivestreamPlayerLiveTranscriptionBinding(@NonNull FrameLayout rootView, @NonNull TextView liveCaption) {
    this.rootView = rootView;
    this.liveCaption = liveCaption;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerLiveTranscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so LayoutInflater applies no parent-derived
    // layout params to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerLiveTranscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params can shape the root. Attaching is left to
    // addView below, so a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.fw_livestream_player__live_transcription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerLiveTranscriptionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so that, on break, it still names the view that was not found.
    // The throw after the block reports it, for example as package:id/liveCaption.
    missingId: {
      id = R.id.liveCaption;
      TextView liveCaption = ViewBindings.findChildViewById(rootView, id);
      if (liveCaption == null) {
        break missingId;
      }

      return new FwLivestreamPlayerLiveTranscriptionBinding((FrameLayout) rootView, liveCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
