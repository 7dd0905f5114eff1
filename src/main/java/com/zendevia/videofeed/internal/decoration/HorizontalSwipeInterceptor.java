/*
 * Touch listener that, while its RecyclerView can still scroll horizontally, stops the parent from
 * intercepting move events so horizontal swipes stay in the list. Once the list can no longer
 * scroll that way, it lets the parent intercept again and removes itself, so it acts only until
 * the first time that happens.
 */
package com.zendevia.videofeed.internal.decoration;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.videofeed.FireworkRecyclerView;

public final class HorizontalSwipeInterceptor implements RecyclerView.OnItemTouchListener {
    public final RecyclerView recyclerView;

    public HorizontalSwipeInterceptor(FireworkRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Empty because onInterceptTouchEvent always returns false, so no events are sent here.
     */
    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * The scroll check uses the stored RecyclerView, while the disallow request goes to the parent
     * of the RecyclerView passed in.
     */
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Direction 2 is positive, meaning toward the end.
        if (this.recyclerView.canScrollHorizontally(2)) {
            if (action == MotionEvent.ACTION_MOVE) {
                recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        } else {
            if (action == MotionEvent.ACTION_MOVE) {
                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Removing the listener during its own callback makes it one-shot; it must be added
            // again to act again.
            this.recyclerView.removeOnItemTouchListener(this);
            return false;
        }
    }
}
