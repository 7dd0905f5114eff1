/*
 * Adapts BottomSheetBehavior callbacks for a BasicBottomSheetBehavior. Each state change is passed
 * to the behavior's listener as a raw state and then, for the four states handled, as a named
 * event. Slide offsets are ignored. The listener field is read afresh for every call, and a null
 * listener turns every call into a no-op.
 */
package com.zendevia.shopping.internal.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final BasicBottomSheetBehavior behavior;

    public BottomSheetStateCallback(BasicBottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
    }

    @Override
    public void onStateChanged(View view, int state) {
        // The raw state is reported before any named event, so the listener always receives
        // onStateChanged first.
        BottomSheetStateListener touchOutsideListener =
                this.behavior.touchOutsideListener;
        if (touchOutsideListener != null) {
            touchOutsideListener.onStateChanged(state);
        }
        // Expanded and half-expanded are both reported as expanded.
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            BottomSheetStateListener onTouchOutsideListener =
                    this.behavior.touchOutsideListener;
            if (onTouchOutsideListener != null) {
                onTouchOutsideListener.onExpanded();
            }
        } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            BottomSheetStateListener onTouchOutsideListener =
                    this.behavior.touchOutsideListener;
            if (onTouchOutsideListener != null) {
                onTouchOutsideListener.onCollapsed();
            }
        } else if (state == BottomSheetBehavior.STATE_HIDDEN) {
            BottomSheetStateListener onTouchOutsideListener =
                    this.behavior.touchOutsideListener;
            if (onTouchOutsideListener != null) {
                onTouchOutsideListener.onDismissed();
            }
        } else if (state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            BottomSheetStateListener onTouchOutsideListener =
                    this.behavior.touchOutsideListener;
            if (onTouchOutsideListener != null) {
                onTouchOutsideListener.onExpanded();
            }
        }
    }
}
