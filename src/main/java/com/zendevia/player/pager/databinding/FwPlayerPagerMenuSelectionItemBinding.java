/*
 * Binds one row of the option menu selection list: a ConstraintLayout root with a title, a result
 * text and a right arrow image. bind checks the arrow, result and title ids in that order and
 * reports the first missing one through a NullPointerException; the root doubles as
 * layoutSelectionItem, so no lookup is done for it.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.R;

public final class FwPlayerPagerMenuSelectionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivArrowRight;

  /**
   * Refers to the root itself, the same object getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout layoutSelectionItem;

  @NonNull
  public final AppCompatTextView tvOptionMenuSelectionResult;

  @NonNull
  public final AppCompatTextView tvOptionMenuSelectionTitle;

  private FwPlayerPagerMenuSelectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivArrowRight, @NonNull ConstraintLayout layoutSelectionItem,
      @NonNull AppCompatTextView tvOptionMenuSelectionResult,
      @NonNull AppCompatTextView tvOptionMenuSelectionTitle) {
    this.rootView = rootView;
    this.ivArrowRight = ivArrowRight;
    this.layoutSelectionItem = layoutSelectionItem;
    this.tvOptionMenuSelectionResult = tvOptionMenuSelectionResult;
    this.tvOptionMenuSelectionTitle = tvOptionMenuSelectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerPagerMenuSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerPagerMenuSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so parent only informs layout params; the row is added
    // below only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_player_pager__menu_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerPagerMenuSelectionItemBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the most recent lookup, so a break from any check leaves the failing id
    // in it.
    missingId: {
      id = R.id.iv_arrow_right;
      AppCompatImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      // Taken from the root by cast, not by id, so it cannot be missing; a root that is not a
      // ConstraintLayout throws ClassCastException.
      ConstraintLayout layoutSelectionItem = (ConstraintLayout) rootView;

      id = R.id.tv_option_menu_selection_result;
      AppCompatTextView tvOptionMenuSelectionResult = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionMenuSelectionResult == null) {
        break missingId;
      }

      id = R.id.tv_option_menu_selection_title;
      AppCompatTextView tvOptionMenuSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionMenuSelectionTitle == null) {
        break missingId;
      }

      return new FwPlayerPagerMenuSelectionItemBinding((ConstraintLayout) rootView, ivArrowRight,
          layoutSelectionItem, tvOptionMenuSelectionResult, tvOptionMenuSelectionTitle);
    }
    // For example, a row with the arrow but no result text exits at the second check, so this
    // names tv_option_menu_selection_result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
