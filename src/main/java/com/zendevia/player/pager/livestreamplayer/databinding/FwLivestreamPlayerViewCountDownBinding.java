/*
 * Wraps the fw_livestream_player__view_count_down layout under a LinearLayout root. bind resolves
 * sixteen required descendants one by one and hands them, with the root, to the private
 * constructor. The first missing one stops the remaining lookups and is named in the thrown
 * NullPointerException. Both inflate overloads end in bind.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

/** Binding of layout fw_livestream_player__view_count_down. */
public final class FwLivestreamPlayerViewCountDownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRemindMe;

  @NonNull
  public final LinearLayout compactTimeContainer;

  @NonNull
  public final TextView countDownTitle;

  @NonNull
  public final LinearLayout dateContainer;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final TextView hourSeparator;

  @NonNull
  public final TextView minuteSeparator;

  @NonNull
  public final TextView remaining;

  @NonNull
  public final TextView time;

  @NonNull
  public final LinearLayout timeContainer;

  @NonNull
  public final TextView timeHour1;

  @NonNull
  public final TextView timeHour2;

  @NonNull
  public final TextView timeMin1;

  @NonNull
  public final TextView timeMin2;

  @NonNull
  public final TextView timeSec1;

  @NonNull
  public final TextView timeSec2;

  /**
   * Private; bind calls it only with views it has already null-checked. The argument order must
   * match the field order: most parameters share the type TextView, so swapping two of them would
   * still compile and silently bind the wrong view.
   */
  private FwLivestreamPlayerViewCountDownBinding(@NonNull LinearLayout rootView, @NonNull Button btnRemindMe, @NonNull LinearLayout compactTimeContainer, @NonNull TextView countDownTitle, @NonNull LinearLayout dateContainer, @NonNull TextView dateTime, @NonNull TextView hourSeparator, @NonNull TextView minuteSeparator, @NonNull TextView remaining, @NonNull TextView time, @NonNull LinearLayout timeContainer, @NonNull TextView timeHour1, @NonNull TextView timeHour2, @NonNull TextView timeMin1, @NonNull TextView timeMin2, @NonNull TextView timeSec1, @NonNull TextView timeSec2) {
    this.rootView = rootView;
    this.btnRemindMe = btnRemindMe;
    this.compactTimeContainer = compactTimeContainer;
    this.countDownTitle = countDownTitle;
    this.dateContainer = dateContainer;
    this.dateTime = dateTime;
    this.hourSeparator = hourSeparator;
    this.minuteSeparator = minuteSeparator;
    this.remaining = remaining;
    this.time = time;
    this.timeContainer = timeContainer;
    this.timeHour1 = timeHour1;
    this.timeHour2 = timeHour2;
    this.timeMin1 = timeMin1;
    this.timeMin2 = timeMin2;
    this.timeSec1 = timeSec1;
    this.timeSec2 = timeSec2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewCountDownBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root receives no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewCountDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches with addView only when asked. parent must be non-null when
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_count_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewCountDownBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching rootView's descendants with findChildViewById. A break
    // therefore leaves id naming the missing view, and no later view is looked up.
    missingId: {
      id = R.id.btnRemindMe;
      Button btnRemindMe = ViewBindings.findChildViewById(rootView, id);
      if (btnRemindMe == null) {
        break missingId;
      }

      id = R.id.compactTimeContainer;
      LinearLayout compactTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (compactTimeContainer == null) {
        break missingId;
      }

      id = R.id.countDownTitle;
      TextView countDownTitle = ViewBindings.findChildViewById(rootView, id);
      if (countDownTitle == null) {
        break missingId;
      }

      id = R.id.dateContainer;
      LinearLayout dateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.dateTime;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.hourSeparator;
      TextView hourSeparator = ViewBindings.findChildViewById(rootView, id);
      if (hourSeparator == null) {
        break missingId;
      }

      id = R.id.minuteSeparator;
      TextView minuteSeparator = ViewBindings.findChildViewById(rootView, id);
      if (minuteSeparator == null) {
        break missingId;
      }

      id = R.id.remaining;
      TextView remaining = ViewBindings.findChildViewById(rootView, id);
      if (remaining == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.timeContainer;
      LinearLayout timeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.timeHour1;
      TextView timeHour1 = ViewBindings.findChildViewById(rootView, id);
      if (timeHour1 == null) {
        break missingId;
      }

      id = R.id.timeHour2;
      TextView timeHour2 = ViewBindings.findChildViewById(rootView, id);
      if (timeHour2 == null) {
        break missingId;
      }

      // Example: if the layout lacks timeMin1, the first twelve lookups succeed and id holds
      // R.id.timeMin1 at the break. The message then ends with a resource name such as
      // package:id/timeMin1.
      id = R.id.timeMin1;
      TextView timeMin1 = ViewBindings.findChildViewById(rootView, id);
      if (timeMin1 == null) {
        break missingId;
      }

      id = R.id.timeMin2;
      TextView timeMin2 = ViewBindings.findChildViewById(rootView, id);
      if (timeMin2 == null) {
        break missingId;
      }

      id = R.id.timeSec1;
      TextView timeSec1 = ViewBindings.findChildViewById(rootView, id);
      if (timeSec1 == null) {
        break missingId;
      }

      id = R.id.timeSec2;
      TextView timeSec2 = ViewBindings.findChildViewById(rootView, id);
      if (timeSec2 == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. A root that is not a LinearLayout still
      // throws ClassCastException at this cast.
      return new FwLivestreamPlayerViewCountDownBinding((LinearLayout) rootView, btnRemindMe, compactTimeContainer, countDownTitle, dateContainer, dateTime, hourSeparator, minuteSeparator, remaining, time, timeContainer, timeHour1, timeHour2, timeMin1, timeMin2, timeSec1, timeSec2);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
