/*
 * Inflates or wraps the activity player layout and exposes its views as typed fields: the root
 * FrameLayout, a nested container FrameLayout and an FwProgressBar loader. Both inflate overloads
 * end in bind, which looks up each required child by id and throws a NullPointerException naming
 * the first id it cannot find.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.R;
import com.zendevia.uikit.widget.FwProgressBar;

public final class FwPlayerPagerActivityPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FwProgressBar loader;

  /**
   * Same object as rootView, because bind sets both from the root view.
   */
  @NonNull
  public final FrameLayout mainContainer;

  private FwPlayerPagerActivityPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull FwProgressBar loader,
      @NonNull FrameLayout mainContainer) {
    this.rootView = rootView;
    this.container = container;
    this.loader = loader;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerPagerActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerPagerActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToRoot false, so the inflater can build layout params from
    // parent without attaching; attaching is done separately below.
    View root = inflater.inflate(R.layout.fw_player_pager__activity_player, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerPagerActivityPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that lookup, so the message
    // below names the exact missing view.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loader;
      FwProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by id; a root that is not a FrameLayout throws
      // ClassCastException.
      FrameLayout mainContainer = (FrameLayout) rootView;

      return new FwPlayerPagerActivityPlayerBinding((FrameLayout) rootView, container, loader,
          mainContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
