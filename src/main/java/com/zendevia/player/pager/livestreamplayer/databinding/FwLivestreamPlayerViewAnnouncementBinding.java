/*
 * Wraps the fw_livestream_player__view_announcement layout. Both inflate overloads end in bind,
 * which checks two required descendants in turn. It then builds an instance whose FrameLayout root
 * doubles as announcementContainer, or throws naming the first view it could not find.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

/** Binding of layout fw_livestream_player__view_announcement. */
public final class FwLivestreamPlayerViewAnnouncementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView: bind passes the cast root for both fields.
   */
  @NonNull
  public final FrameLayout announcementContainer;

  @NonNull
  public final LinearLayout announcements;

  @NonNull
  public final TextView lblAnnouncement1;

  private FwLivestreamPlayerViewAnnouncementBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout announcementContainer, @NonNull LinearLayout announcements, @NonNull TextView lblAnnouncement1) {
    this.rootView = rootView;
    this.announcementContainer = announcementContainer;
    this.announcements = announcements;
    this.lblAnnouncement1 = lblAnnouncement1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by inflate, so a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewAnnouncementBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order announcements, then lblAnnouncement1, each storing its id first.
    // The error therefore names the first absent view; if both are missing, the message names
    // announcements.
    missingId: {
      id = R.id.announcements;
      LinearLayout announcements = ViewBindings.findChildViewById(rootView, id);
      if (announcements == null) {
        break missingId;
      }

      id = R.id.lblAnnouncement1;
      TextView lblAnnouncement1 = ViewBindings.findChildViewById(rootView, id);
      if (lblAnnouncement1 == null) {
        break missingId;
      }

      // rootView is passed twice because findChildViewById searches only descendants and cannot
      // return the root itself for announcementContainer. A root that is not a FrameLayout throws
      // ClassCastException here.
      return new FwLivestreamPlayerViewAnnouncementBinding((FrameLayout) rootView, (FrameLayout) rootView, announcements, lblAnnouncement1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
