/*
 * Binds one subtitle selection row: a ConstraintLayout root, exposed again as layoutSelectionItem,
 * and an AppCompatButton title. Only the title needs an id lookup, so bind either returns the
 * binding or throws a NullPointerException naming tv_subtitle_selection_title.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.R;

public final class FwPlayerPagerSubtitleSelectionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView and getRoot().
   */
  @NonNull
  public final ConstraintLayout layoutSelectionItem;

  @NonNull
  public final AppCompatButton tvSubtitleSelectionTitle;

  private FwPlayerPagerSubtitleSelectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutSelectionItem,
      @NonNull AppCompatButton tvSubtitleSelectionTitle) {
    this.rootView = rootView;
    this.layoutSelectionItem = layoutSelectionItem;
    this.tvSubtitleSelectionTitle = tvSubtitleSelectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerPagerSubtitleSelectionItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerPagerSubtitleSelectionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only shapes layout params; a true attachToParent adds the
    // row below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_player_pager__subtitle_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerPagerSubtitleSelectionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type throws ClassCastException before the
      // title is checked; id is not yet set here, and the only break follows its assignment.
      ConstraintLayout layoutSelectionItem = (ConstraintLayout) rootView;

      id = R.id.tv_subtitle_selection_title;
      AppCompatButton tvSubtitleSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleSelectionTitle == null) {
        break missingId;
      }

      return new FwPlayerPagerSubtitleSelectionItemBinding((ConstraintLayout) rootView,
          layoutSelectionItem, tvSubtitleSelectionTitle);
    }
    // Only reachable from the title check, so id is R.id.tv_subtitle_selection_title here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
