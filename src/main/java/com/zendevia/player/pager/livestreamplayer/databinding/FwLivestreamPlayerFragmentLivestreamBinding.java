/*
 * Holds typed references to the livestream fragment layout, whose root FrameLayout is exposed both
 * as getRoot() and as container. Callers either call inflate, which inflates and then binds, or
 * call bind on a view that is already inflated. No child lookups happen, so binding only needs the
 * root to be a FrameLayout.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerFragmentLivestreamBinding {
   @NonNull
   private final FrameLayout rootView;

   /**
    * Same object as rootView, because bind casts the root itself rather than searching for a
    * child.
    */
   @NonNull
   public final FrameLayout container;

   private FwLivestreamPlayerFragmentLivestreamBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
      this.rootView = rootView;
      this.container = container;
   }

   @NonNull
   public FrameLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static FwLivestreamPlayerFragmentLivestreamBinding inflate(
       @NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FwLivestreamPlayerFragmentLivestreamBinding inflate(
       @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false stops the inflater from attaching, so it returns the layout root instead of
      // parent. Parent still supplies layout params, and addView attaches the root afterward when
      // asked.
      View root = inflater.inflate(R.layout.fw_livestream_player__fragment_livestream, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FwLivestreamPlayerFragmentLivestreamBinding bind(@NonNull View rootView) {
      if (rootView == null) {
          throw new NullPointerException("rootView");
      }

      FrameLayout container = (FrameLayout) rootView;

      return new FwLivestreamPlayerFragmentLivestreamBinding((FrameLayout) rootView, container);
   }
}
