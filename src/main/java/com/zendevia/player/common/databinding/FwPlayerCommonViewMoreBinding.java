/*
 * Binds the more-button layout: a ConstraintLayout root with four padding Guidelines around an
 * ImageView and a LiveBadgeLogoView. The inflate overloads build the tree and feed it to bind.
 * bind resolves the six children by id in alphabetical order of their field names and either
 * returns a binding over them or throws, naming the first missing id. Guidelines are required like
 * any visible child, so a layout without one fails to bind.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.R;
import com.zendevia.uikit.widget.LiveBadgeLogoView;

public final class FwPlayerCommonViewMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline bottomPaddingGuideline;

  @NonNull
  public final Guideline endPaddingGuideline;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final LiveBadgeLogoView liveLogoBadge;

  @NonNull
  public final Guideline startPaddingGuideline;

  @NonNull
  public final Guideline topPaddingGuideline;

  private FwPlayerCommonViewMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomPaddingGuideline, @NonNull Guideline endPaddingGuideline,
      @NonNull ImageView imgMore, @NonNull LiveBadgeLogoView liveLogoBadge,
      @NonNull Guideline startPaddingGuideline, @NonNull Guideline topPaddingGuideline) {
    this.rootView = rootView;
    this.bottomPaddingGuideline = bottomPaddingGuideline;
    this.endPaddingGuideline = endPaddingGuideline;
    this.imgMore = imgMore;
    this.liveLogoBadge = liveLogoBadge;
    this.startPaddingGuideline = startPaddingGuideline;
    this.topPaddingGuideline = topPaddingGuideline;
  }

  @NonNull
  public static FwPlayerCommonViewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflating with a null parent and no attachment, so the caller must add
    // the root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the layout root itself, which is what bind
    // expects. Attaching afterwards through addView keeps that root as the view passed on.
    View root = inflater.inflate(R.layout.fw_player_common__view_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonViewMoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    // If the top guideline were the only child absent, the first five lookups would succeed and id
    // would hold R.id.top_padding_guideline when the break leaves the block.
    missingId: {
      id = R.id.bottom_padding_guideline;
      Guideline bottomPaddingGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomPaddingGuideline == null) {
        break missingId;
      }

      id = R.id.end_padding_guideline;
      Guideline endPaddingGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endPaddingGuideline == null) {
        break missingId;
      }

      id = R.id.img_more;
      ImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.live_logo_badge;
      LiveBadgeLogoView liveLogoBadge = ViewBindings.findChildViewById(rootView, id);
      if (liveLogoBadge == null) {
        break missingId;
      }

      id = R.id.start_padding_guideline;
      Guideline startPaddingGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startPaddingGuideline == null) {
        break missingId;
      }

      id = R.id.top_padding_guideline;
      Guideline topPaddingGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topPaddingGuideline == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup has succeeded. A wrong root type therefore
      // shows up as ClassCastException rather than the missing-view message.
      return new FwPlayerCommonViewMoreBinding((ConstraintLayout) rootView, bottomPaddingGuideline,
          endPaddingGuideline, imgMore, liveLogoBadge, startPaddingGuideline, topPaddingGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
