/*
 * Binds a layout with a LinearLayout root that holds cancel and save buttons, a username EditText
 * and an error TextView. Either inflate overload inflates the layout unattached and passes its
 * root to bind. bind looks up each child by id and throws a NullPointerException naming the first
 * missing one. If all are found, it gives them to the private constructor.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerDialogUpdateUsernameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final TextView tvError;

  @NonNull
  public static FwLivestreamPlayerDialogUpdateUsernameBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerDialogUpdateUsernameBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // attachToRoot stays false, so the parent only supplies layout params. The view is added by
    // hand only when attachToParent is true, which then requires a non-null parent.
    final View root = inflater.inflate(R.layout.fw_livestream_player__dialog_update_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private FwLivestreamPlayerDialogUpdateUsernameBinding(@NonNull final LinearLayout rootView,
      @NonNull final AppCompatButton btnCancel, @NonNull final AppCompatButton btnSave,
      @NonNull final EditText etUsername, @NonNull final TextView tvError) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etUsername = etUsername;
    this.tvError = tvError;
  }

  @NonNull
  public static FwLivestreamPlayerDialogUpdateUsernameBinding bind(@NonNull final View rootView) {
    int id;
    // Lookups run in the order cancel, save, username, error, with id reassigned before each one.
    // If both btnSave and tvError are missing, the message names btnSave because it is checked
    // first.
    missingId: {
      id = R.id.btnCancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // btnCancel and btnSave share a type, so swapping them here would still compile but point
      // each field at the other button.
      return new FwLivestreamPlayerDialogUpdateUsernameBinding((LinearLayout) rootView, btnCancel,
          btnSave, etUsername, tvError);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
