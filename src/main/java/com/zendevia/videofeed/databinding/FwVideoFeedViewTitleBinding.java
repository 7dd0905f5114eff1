/*
 * Wraps the caption layout, a lone TextView, so bind does no lookup: it casts the root and uses it
 * as both rootView and title. The feed item bindings call bind on their included title views.
 */
package com.zendevia.videofeed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendevia.videofeed.R;

/**
 * Binds fw_video_feed__view_title, the caption included on a feed item's poster and below it; the
 * root is the title.
 */
public final class FwVideoFeedViewTitleBinding implements ViewBinding {

  @NonNull private final TextView rootView;

  @NonNull public final TextView title;

  private FwVideoFeedViewTitleBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FwVideoFeedViewTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_video_feed__view_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwVideoFeedViewTitleBinding bind(@NonNull View rootView) {
    // A root that is not a TextView fails here with ClassCastException, unlike the
    // NullPointerException that the other bindings throw for a missing view.
    TextView title = (TextView) rootView;
    return new FwVideoFeedViewTitleBinding(title, title);
  }
}
