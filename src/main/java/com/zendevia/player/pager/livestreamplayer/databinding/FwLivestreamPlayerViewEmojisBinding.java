/*
 * Wraps the fw_livestream_player__view_emojis layout. inflate feeds bind, which finds the single
 * required RecyclerView under the FrameLayout root. It returns both, or throws naming the missing
 * id.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

/** Binding of layout fw_livestream_player__view_emojis. */
public final class FwLivestreamPlayerViewEmojisBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView emojis;

  /**
   * Private; bind is the entry point and passes only a non-null emojis view.
   */
  private FwLivestreamPlayerViewEmojisBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView emojis) {
    this.rootView = rootView;
    this.emojis = emojis;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewEmojisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewEmojisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to inflate only for layout params. Attaching happens through addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_emojis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewEmojisBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Stored before the lookup so the throw after the block can name it. findChildViewById
      // searches rootView's descendants, not rootView itself.
      id = R.id.emojis;
      RecyclerView emojis = ViewBindings.findChildViewById(rootView, id);
      if (emojis == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a FrameLayout.
      return new FwLivestreamPlayerViewEmojisBinding((FrameLayout) rootView, emojis);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
