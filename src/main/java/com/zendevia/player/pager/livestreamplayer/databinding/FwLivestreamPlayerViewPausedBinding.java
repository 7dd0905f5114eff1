/*
 * Wraps the fw_livestream_player__view_paused layout. Both inflate overloads pass the inflated
 * root to bind, which needs one TextView descendant, pausedContainer, under the FrameLayout root.
 * bind returns both, or throws naming the missing id.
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

/** Binding of layout fw_livestream_player__view_paused. */
public final class FwLivestreamPlayerViewPausedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView pausedContainer;

  /**
   * Reached only through bind, after pausedContainer has been found non-null.
   */
  private FwLivestreamPlayerViewPausedBinding(@NonNull FrameLayout rootView, @NonNull TextView pausedContainer) {
    this.rootView = rootView;
    this.pausedContainer = pausedContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewPausedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root keeps no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewPausedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below instead of by inflate. A null parent combined with
    // attachToParent true throws NullPointerException at that call.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_paused, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewPausedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Assigned ahead of the lookup so that, after the break, the throw can report
      // package:id/pausedContainer. Only descendants of rootView are searched.
      id = R.id.pausedContainer;
      TextView pausedContainer = ViewBindings.findChildViewById(rootView, id);
      if (pausedContainer == null) {
        break missingId;
      }

      return new FwLivestreamPlayerViewPausedBinding((FrameLayout) rootView, pausedContainer);
    }
    // getResourceName gives the package:type/entry form of the id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
