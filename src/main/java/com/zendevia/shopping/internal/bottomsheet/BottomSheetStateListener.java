package com.zendevia.shopping.internal.bottomsheet;

/**
 * What happens to the shopping bottom sheet: its state codes as BottomSheetBehavior gives them,
 * and the named states and touches they stand for.
 */
public interface BottomSheetStateListener {

    void onDismissed();

    void onStateChanged(int state);

    void onCollapsed();

    void onExpanded();

    default void onSlideFromExpand() {
    }

    default void onSlideToExpand() {
    }

    void onTouchOutside();
}
