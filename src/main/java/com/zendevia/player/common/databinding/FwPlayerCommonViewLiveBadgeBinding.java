/*
 * Binds two TextViews, live and replay, that the layout places straight into the caller's parent.
 * Inflation adds them to the parent and bind then looks them up there, so the parent is the
 * binding's root. If either id is absent, bind throws with that id's resource name.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.R;

public final class FwPlayerCommonViewLiveBadgeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView fwPlayerCommonLive;

  @NonNull
  public final TextView fwPlayerCommonReplay;

  private FwPlayerCommonViewLiveBadgeBinding(@NonNull View rootView,
      @NonNull TextView fwPlayerCommonLive, @NonNull TextView fwPlayerCommonReplay) {
    this.rootView = rootView;
    this.fwPlayerCommonLive = fwPlayerCommonLive;
    this.fwPlayerCommonReplay = fwPlayerCommonReplay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewLiveBadgeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    // The live badge is looked up first, so when both views are missing the message names the live
    // id.
    missingId: {
      id = R.id.fw_player_common__live;
      TextView fwPlayerCommonLive = ViewBindings.findChildViewById(rootView, id);
      if (fwPlayerCommonLive == null) {
        break missingId;
      }

      id = R.id.fw_player_common__replay;
      TextView fwPlayerCommonReplay = ViewBindings.findChildViewById(rootView, id);
      if (fwPlayerCommonReplay == null) {
        break missingId;
      }

      return new FwPlayerCommonViewLiveBadgeBinding(rootView, fwPlayerCommonLive,
          fwPlayerCommonReplay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates {@link com.zendevia.player.common.databinding.FwPlayerCommonViewLiveBadgeBinding} layout
   * and sets it as {@param parent}'s child view.
   */
  @NonNull
  public static FwPlayerCommonViewLiveBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here because there is nowhere else to put the inflated views and
    // nothing else to use as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.fw_player_common__view_live_badge, parent);
    // Binding against parent, rather than a returned child, is what makes getRoot return the
    // caller's own container.
    return FwPlayerCommonViewLiveBadgeBinding.bind(parent);
  }
}
