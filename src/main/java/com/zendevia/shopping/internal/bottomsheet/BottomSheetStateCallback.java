package com.zendevia.shopping.internal.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Turns BottomSheetBehavior state codes into calls on the behavior's touchOutsideListener.
 */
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
        // Every state, including dragging and settling, is forwarded raw first, before the named
        // callbacks below.
        BottomSheetStateListener touchOutsideListener =
                this.behavior.touchOutsideListener;
        if (touchOutsideListener != null) {
            touchOutsideListener.onStateChanged(state);
        }
        // Expanded (3) and half-expanded (6) are both reported as expanded.
        if (state == 3) {
            BottomSheetStateListener onTouchOutsideListener =
                    this.behavior.touchOutsideListener;
            if (onTouchOutsideListener != null) {
                onTouchOutsideListener.onExpanded();
            }
        } else if (state == 4) {
            BottomSheetStateListener onTouchOutsideListener =
                    this.behavior.touchOutsideListener;
            if (onTouchOutsideListener != null) {
                onTouchOutsideListener.onCollapsed();
            }
        } else if (state == 5) {
            BottomSheetStateListener onTouchOutsideListener =
                    this.behavior.touchOutsideListener;
            if (onTouchOutsideListener != null) {
                onTouchOutsideListener.onDismissed();
            }
        } else if (state == 6) {
            BottomSheetStateListener onTouchOutsideListener =
                    this.behavior.touchOutsideListener;
            if (onTouchOutsideListener != null) {
                onTouchOutsideListener.onExpanded();
            }
        }
    }
}
