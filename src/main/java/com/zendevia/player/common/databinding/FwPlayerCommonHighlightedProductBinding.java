/*
 * Binds a layout whose root is itself a ShapeableImageView, and exposes that one view both as the
 * root and as ivProductIcon. Callers either build the layout through one of the two inflate
 * overloads, which both end in bind, or pass an already inflated view straight to bind.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendevia.player.common.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FwPlayerCommonHighlightedProductBinding implements ViewBinding {
  @NonNull
  private final ShapeableImageView rootView;

  @NonNull
  public final ShapeableImageView ivProductIcon;

  private FwPlayerCommonHighlightedProductBinding(@NonNull ShapeableImageView rootView,
      @NonNull ShapeableImageView ivProductIcon) {
    this.rootView = rootView;
    this.ivProductIcon = ivProductIcon;
  }

  @NonNull
  public static FwPlayerCommonHighlightedProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonHighlightedProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can take layout params from it
    // without adding the view. Attaching happens below only when asked. If attachToParent is true
    // and parent is null, addView fails with NullPointerException.
    View root = inflater.inflate(R.layout.fw_player_common__highlighted_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonHighlightedProductBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ShapeableImageView ivProductIcon = (ShapeableImageView) rootView;

    return new FwPlayerCommonHighlightedProductBinding((ShapeableImageView) rootView, ivProductIcon);
  }
}
