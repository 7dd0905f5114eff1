/*
 * Holds the feed view's progress bar and list under a FrameLayout root. inflate inflates the
 * layout unattached, adds the root to parent on request, and passes it to bind. bind looks up
 * progress_bar and then recycler_view, and builds the binding only when both exist.
 */
package com.zendevia.videofeed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.uikit.widget.FwProgressBar;
import com.zendevia.videofeed.FireworkRecyclerView;
import com.zendevia.videofeed.R;

/**
 * Binds fw_video_feed__view_video_feed, the feed view's list and progress; the root is
 * parentLayout. bind throws when a view is missing.
 */
public final class FwVideoFeedViewVideoFeedBinding implements ViewBinding {

  @NonNull private final FrameLayout rootView;

  @NonNull public final FrameLayout parentLayout;

  @NonNull public final FwProgressBar progressBar;

  @NonNull public final FireworkRecyclerView recyclerView;

  private FwVideoFeedViewVideoFeedBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout parentLayout, @NonNull FwProgressBar progressBar,
      @NonNull FireworkRecyclerView recyclerView) {
    this.rootView = rootView;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwVideoFeedViewVideoFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params for parent without adding it. The
    // addView below adds it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_video_feed__view_video_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwVideoFeedViewVideoFeedBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so the exception names the first missing view: progress_bar if
    // both are absent.
    int id;
    missingId: {
      id = R.id.progress_bar;
      FwProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      FireworkRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // parentLayout needs no lookup: it is the root itself, cast to FrameLayout, so rootView and
      // parentLayout are the same object.
      FrameLayout parentLayout = (FrameLayout) rootView;
      return new FwVideoFeedViewVideoFeedBinding(parentLayout, parentLayout, progressBar,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
