/*
 * Binds the option menu selection sheet: a ConstraintLayout root holding a CardView and a
 * RecyclerView. It is either inflated here or bound to a view already inside another layout, as
 * the option menu sheet binding does for its more_options_container. Missing children make bind
 * throw a NullPointerException naming the first absent id.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.R;

public final class FwPlayerPagerOptionMenuSelectionSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView menuCard;

  @NonNull
  public final RecyclerView menuRecyclerView;

  private FwPlayerPagerOptionMenuSelectionSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView menuCard, @NonNull RecyclerView menuRecyclerView) {
    this.rootView = rootView;
    this.menuCard = menuCard;
    this.menuRecyclerView = menuRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerPagerOptionMenuSelectionSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerPagerOptionMenuSelectionSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; the root is attached below when attachToParent is
    // true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fw_player_pager__option_menu_selection_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerPagerOptionMenuSelectionSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // menu_card is checked first, so if both children are absent the message names menu_card.
      id = R.id.menu_card;
      CardView menuCard = ViewBindings.findChildViewById(rootView, id);
      if (menuCard == null) {
        break missingId;
      }

      id = R.id.menu_recycler_view;
      RecyclerView menuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (menuRecyclerView == null) {
        break missingId;
      }

      // Both children were found; the root cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new FwPlayerPagerOptionMenuSelectionSheetBinding((ConstraintLayout) rootView, menuCard,
          menuRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
