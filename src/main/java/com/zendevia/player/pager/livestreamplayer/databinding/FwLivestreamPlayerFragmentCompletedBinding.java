/*
 * Binds a ConstraintLayout layout holding an inner container, a guideline, a
 * PipAwareConstraintLayout, a TextView and two included sub-layouts. The includes are exposed as
 * their own binding objects, built by calling those classes' bind on each include root. Callers
 * reach nested views through previousNextVideoLayout and titleBar. Every inflate path ends in
 * bind, which either returns an instance with all fields set or throws for the first child it
 * cannot find.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding;
import com.zendevia.player.common.pip.PipAwareConstraintLayout;
import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerFragmentCompletedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Guideline guideline50PercentWidth;

  @NonNull
  public final PipAwareConstraintLayout pipAwareContainer;

  /**
   * Held as a nested binding rather than a View; the include's root view is reached through its
   * getRoot.
   */
  @NonNull
  public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

  @NonNull
  public final FwLivestreamPlayerLayoutTitleBarBinding titleBar;

  @NonNull
  public final TextView tvCompleted;

  @NonNull
  public static FwLivestreamPlayerFragmentCompletedBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerFragmentCompletedBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // attachToRoot is false, so a parent only supplies layout params. addView below attaches on
    // request and then needs a non-null parent.
    final View root = inflater.inflate(R.layout.fw_livestream_player__fragment_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FwLivestreamPlayerFragmentCompletedBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout container,
      @NonNull final Guideline guideline50PercentWidth,
      @NonNull final PipAwareConstraintLayout pipAwareContainer,
      @NonNull final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout,
      @NonNull final FwLivestreamPlayerLayoutTitleBarBinding titleBar,
      @NonNull final TextView tvCompleted) {
    this.rootView = rootView;
    this.container = container;
    this.guideline50PercentWidth = guideline50PercentWidth;
    this.pipAwareContainer = pipAwareContainer;
    this.previousNextVideoLayout = previousNextVideoLayout;
    this.titleBar = titleBar;
    this.tvCompleted = tvCompleted;
  }

  @NonNull
  public static FwLivestreamPlayerFragmentCompletedBinding bind(@NonNull final View rootView) {
    int id;
    // Children are checked in field order, and id always names the last one tried. A break
    // therefore reports exactly the lookup that returned null.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.guideline_50_percent_width;
      final Guideline guideline50PercentWidth = ViewBindings.findChildViewById(rootView, id);
      if (guideline50PercentWidth == null) {
        break missingId;
      }

      id = R.id.pip_aware_container;
      final PipAwareConstraintLayout pipAwareContainer = ViewBindings.findChildViewById(rootView, id);
      if (pipAwareContainer == null) {
        break missingId;
      }

      id = R.id.previous_next_video_layout;
      View previousNextVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (previousNextVideoLayout == null) {
        break missingId;
      }
      // The include root is found and null-checked first, then bound. An exception raised inside
      // the nested bind leaves from that call and skips the message below.
      final FwPlayerCommonNextPreviousVideoBinding binding_previousNextVideoLayout = FwPlayerCommonNextPreviousVideoBinding.bind(previousNextVideoLayout);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar uses the same two steps. A missing title_bar root breaks here, while a
      // failure inside the include leaves through FwLivestreamPlayerLayoutTitleBarBinding.bind.
      final FwLivestreamPlayerLayoutTitleBarBinding binding_titleBar = FwLivestreamPlayerLayoutTitleBarBinding.bind(titleBar);

      id = R.id.tvCompleted;
      final TextView tvCompleted = ViewBindings.findChildViewById(rootView, id);
      if (tvCompleted == null) {
        break missingId;
      }

      // The constructor receives the nested bindings, not the raw include views found above.
      return new FwLivestreamPlayerFragmentCompletedBinding((ConstraintLayout) rootView, container,
          guideline50PercentWidth, pipAwareContainer, binding_previousNextVideoLayout,
          binding_titleBar, tvCompleted);
    }
    // Reached only by a break; getResourceName turns the int id into a package:type/entry name for
    // the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
