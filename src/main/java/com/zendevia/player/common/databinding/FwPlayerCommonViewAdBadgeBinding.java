/*
 * Binds a layout made of a single TextView, which serves as both the root and adBadge. The inflate
 * overloads produce that view and pass it to bind, which checks it for null and casts it.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendevia.player.common.R;

public final class FwPlayerCommonViewAdBadgeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView adBadge;

  private FwPlayerCommonViewAdBadgeBinding(@NonNull TextView rootView,
      @NonNull TextView adBadge) {
    this.rootView = rootView;
    this.adBadge = adBadge;
  }

  @NonNull
  public static FwPlayerCommonViewAdBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewAdBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It receives the view through addView when
    // attachToParent is true, and in that case it must not be null.
    View root = inflater.inflate(R.layout.fw_player_common__view_ad_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonViewAdBadgeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is done because the root itself must be a TextView. Any other type makes this
    // cast throw ClassCastException.
    TextView adBadge = (TextView) rootView;

    return new FwPlayerCommonViewAdBadgeBinding((TextView) rootView, adBadge);
  }
}
