/*
 * Binds mute and unmute ImageViews that the layout adds directly to a parent the caller supplies,
 * and that parent becomes the binding's root. The inflate method attaches the contents and binds
 * against the parent. bind finds both images by id and throws with the resource name of the first
 * one absent, checking mute before unmute.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.R;

public final class FwPlayerCommonViewMuteControlBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView mute;

  @NonNull
  public final ImageView unmute;

  private FwPlayerCommonViewMuteControlBinding(@NonNull View rootView, @NonNull ImageView mute,
      @NonNull ImageView unmute) {
    this.rootView = rootView;
    this.mute = mute;
    this.unmute = unmute;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewMuteControlBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.mute;
      ImageView mute = ViewBindings.findChildViewById(rootView, id);
      if (mute == null) {
        break missingId;
      }

      id = R.id.unmute;
      ImageView unmute = ViewBindings.findChildViewById(rootView, id);
      if (unmute == null) {
        break missingId;
      }

      // The root is stored without a cast, so any View that holds both ids can be bound, including
      // one the layout was not inflated into.
      return new FwPlayerCommonViewMuteControlBinding(rootView, mute, unmute);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates {@link com.zendevia.player.common.databinding.FwPlayerCommonViewMuteControlBinding} layout
   * and sets it as {@param parent}'s child view.
   */
  @NonNull
  public static FwPlayerCommonViewMuteControlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches to parent, so the inflated views become parent's children and the
    // lookups in bind search parent.
    inflater.inflate(R.layout.fw_player_common__view_mute_control, parent);
    return FwPlayerCommonViewMuteControlBinding.bind(parent);
  }
}
