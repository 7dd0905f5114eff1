/*
 * Holds typed references to a poll layout: a FrameLayout root containing a ConstraintLayout
 * container, an options RecyclerView and a prompt TextView. inflate builds the view from the
 * layout resource, optionally adds it to the parent, and hands it to bind. bind resolves each
 * child by id and fails fast if any is absent. Callers read the public final fields once binding
 * is done.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.R;

public final class FwPlayerCommonViewPollBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView optionsRecyclerView;

  @NonNull
  public final TextView prompt;

  @NonNull
  public static FwPlayerCommonViewPollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getTypedRoot();
  }

  @NonNull
  public static FwPlayerCommonViewPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching the view. Attachment happens once in the
    // branch below, so the root is not added twice.
    View root = inflater.inflate(R.layout.fw_player_common__view_poll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public FrameLayout getTypedRoot() {
    return rootView;
  }

  private FwPlayerCommonViewPollBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RecyclerView optionsRecyclerView,
      @NonNull TextView prompt) {
    this.rootView = rootView;
    this.container = container;
    this.optionsRecyclerView = optionsRecyclerView;
    this.prompt = prompt;
  }

  @NonNull
  public static FwPlayerCommonViewPollBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // id holds the id tried last, so after a break it names the missing view. For example, if
    // container is found but optionsRecyclerView is null, the message names optionsRecyclerView.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.optionsRecyclerView;
      RecyclerView optionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (optionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.prompt;
      TextView prompt = ViewBindings.findChildViewById(rootView, id);
      if (prompt == null) {
        break missingId;
      }

      // Reached only when all three children exist. The root cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new FwPlayerCommonViewPollBinding((FrameLayout) rootView, container,
          optionsRecyclerView, prompt);
    }
    // getResourceName turns the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
