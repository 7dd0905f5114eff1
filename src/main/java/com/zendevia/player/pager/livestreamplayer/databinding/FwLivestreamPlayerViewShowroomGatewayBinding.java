/*
 * Binds the showroom gateway layout to typed fields: a FrameLayout root holding an access-code
 * field, an enter button, a lock image, a progress bar, a label and two ConstraintLayout
 * containers. inflate inflates the layout detached, adds it to the given parent when asked, and
 * passes the root to bind. bind looks up each child by id in a fixed order. It builds the binding
 * only when all seven are found; otherwise it throws, naming the first missing id.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerViewShowroomGatewayBinding implements ViewBinding {

  @NonNull private final FrameLayout rootView;

  @NonNull public final Button btnEnter;

  @NonNull public final AppCompatEditText etAccessCode;

  @NonNull public final ImageView ivLock;

  @NonNull public final ProgressBar progress;

  @NonNull public final ConstraintLayout showroomGatewayContainer;

  @NonNull public final ConstraintLayout showroomUnlockContainer;

  @NonNull public final TextView tvLabel;

  private FwLivestreamPlayerViewShowroomGatewayBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnEnter, @NonNull AppCompatEditText etAccessCode, @NonNull ImageView ivLock,
      @NonNull ProgressBar progress, @NonNull ConstraintLayout showroomGatewayContainer,
      @NonNull ConstraintLayout showroomUnlockContainer, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.etAccessCode = etAccessCode;
    this.ivLock = ivLock;
    this.progress = progress;
    this.showroomGatewayContainer = showroomGatewayContainer;
    this.showroomUnlockContainer = showroomUnlockContainer;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewShowroomGatewayBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewShowroomGatewayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when a parent is given, so the parent only supplies layout params and
    // the returned root stays the layout's FrameLayout. Attachment happens afterward through
    // addView.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_showroom_gateway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewShowroomGatewayBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so the error names the earliest missing view. For example, if
      // both ivLock and tvLabel are absent, the message reports ivLock.
      id = R.id.btnEnter;
      // The generic result is cast to Button on assignment, so a view with this id but of another
      // type throws a ClassCastException rather than reaching the null check.
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.etAccessCode;
      AppCompatEditText etAccessCode = ViewBindings.findChildViewById(rootView, id);
      if (etAccessCode == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.showroomGatewayContainer;
      ConstraintLayout showroomGatewayContainer = ViewBindings.findChildViewById(rootView, id);
      if (showroomGatewayContainer == null) {
        break missingId;
      }

      id = R.id.showroomUnlockContainer;
      ConstraintLayout showroomUnlockContainer = ViewBindings.findChildViewById(rootView, id);
      if (showroomUnlockContainer == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds. The root is cast to FrameLayout, so a layout
      // whose root has another type fails here.
      return new FwLivestreamPlayerViewShowroomGatewayBinding((FrameLayout) rootView, btnEnter,
          etAccessCode, ivLock, progress, showroomGatewayContainer, showroomUnlockContainer,
          tvLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
