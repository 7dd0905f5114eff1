/*
 * Wraps the fw_livestream_player__view_highlighted_products layout. Each inflate call ends in
 * bind, which looks for one required RecyclerView below the FrameLayout root. bind returns an
 * instance holding both, or fails with a NullPointerException carrying that view's resource name.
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

/** Binding of layout fw_livestream_player__view_highlighted_products. */
public final class FwLivestreamPlayerViewHighlightedProductsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView highlightProductsView;

  /**
   * Private, so a binding exists only once bind has found highlightProductsView.
   */
  private FwLivestreamPlayerViewHighlightedProductsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView highlightProductsView) {
    this.rootView = rootView;
    this.highlightProductsView = highlightProductsView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewHighlightedProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false, so the root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewHighlightedProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView separately means parent must
    // not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_highlighted_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewHighlightedProductsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before searching so that, when the view is absent, the code after the labeled block
      // can turn this id into its resource name.
      id = R.id.highlightProductsView;
      RecyclerView highlightProductsView = ViewBindings.findChildViewById(rootView, id);
      if (highlightProductsView == null) {
        break missingId;
      }

      // Succeeds only for a FrameLayout root; any other root type throws ClassCastException.
      return new FwLivestreamPlayerViewHighlightedProductsBinding((FrameLayout) rootView, highlightProductsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
