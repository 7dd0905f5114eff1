/*
 * Binds the layout for moving between videos: two ConstraintLayout containers for next and
 * previous, each paired with a picture and an arrow image, plus a Guideline. Both inflate
 * overloads end in bind, which finds seven children by id and builds the binding only if all of
 * them are present. A missing child stops binding with a NullPointerException whose message
 * carries that child's resource name, so the first absent id in lookup order is the one reported.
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

public final class FwPlayerCommonNextPreviousVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgArrowNextVideo;

  @NonNull
  public final ImageView imgArrowPrevVideo;

  @NonNull
  public final ImageView imgNextVideo;

  @NonNull
  public final ImageView imgPrevVideo;

  @NonNull
  public final Guideline leftGuideLine;

  @NonNull
  public final ConstraintLayout nextVideoContainer;

  @NonNull
  public final ConstraintLayout prevVideoContainer;

  private FwPlayerCommonNextPreviousVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgArrowNextVideo, @NonNull ImageView imgArrowPrevVideo,
      @NonNull ImageView imgNextVideo, @NonNull ImageView imgPrevVideo,
      @NonNull Guideline leftGuideLine, @NonNull ConstraintLayout nextVideoContainer,
      @NonNull ConstraintLayout prevVideoContainer) {
    this.rootView = rootView;
    this.imgArrowNextVideo = imgArrowNextVideo;
    this.imgArrowPrevVideo = imgArrowPrevVideo;
    this.imgNextVideo = imgNextVideo;
    this.imgPrevVideo = imgPrevVideo;
    this.leftGuideLine = leftGuideLine;
    this.nextVideoContainer = nextVideoContainer;
    this.prevVideoContainer = prevVideoContainer;
  }

  @NonNull
  public static FwPlayerCommonNextPreviousVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent gives the root no layout params from a container, so the caller
    // has to attach it and size it.
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonNextPreviousVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so that inflation can still read layout params from
    // parent. When attachToParent is true, the parent must not be null.
    View root = inflater.inflate(R.layout.fw_player_common__next_previous_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonNextPreviousVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    // Each step stores the id before the lookup, so when a lookup returns null and breaks out, id
    // already names the missing view. When all seven are found, control reaches the constructor
    // call and the code after the block is skipped.
    missingId: {
      id = R.id.img_arrow_next_video;
      ImageView imgArrowNextVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowNextVideo == null) {
        break missingId;
      }

      id = R.id.img_arrow_prev_video;
      ImageView imgArrowPrevVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowPrevVideo == null) {
        break missingId;
      }

      id = R.id.img_next_video;
      ImageView imgNextVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgNextVideo == null) {
        break missingId;
      }

      id = R.id.img_prev_video;
      ImageView imgPrevVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgPrevVideo == null) {
        break missingId;
      }

      id = R.id.left_guide_line;
      Guideline leftGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideLine == null) {
        break missingId;
      }

      id = R.id.next_video_container;
      ConstraintLayout nextVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (nextVideoContainer == null) {
        break missingId;
      }

      id = R.id.prev_video_container;
      ConstraintLayout prevVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (prevVideoContainer == null) {
        break missingId;
      }

      return new FwPlayerCommonNextPreviousVideoBinding((ConstraintLayout) rootView,
          imgArrowNextVideo, imgArrowPrevVideo, imgNextVideo, imgPrevVideo, leftGuideLine,
          nextVideoContainer, prevVideoContainer);
    }
    // The thrown type is NullPointerException even though the cause is a view missing from the
    // layout, so any handler that catches by type must catch that class.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
