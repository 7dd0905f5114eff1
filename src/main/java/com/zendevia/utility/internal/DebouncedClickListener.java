/*
 * Debounces clicks across every view that uses a subclass. The first accepted click clears one
 * static flag, and a Runnable posted to that view sets it again after the listener's interval. Any
 * click on any such listener in between is dropped.
 */
package com.zendevia.utility.internal;

import android.view.View;

/**
 * Ignores repeated clicks within a certain interval. Only the first click triggers
 * {@link #onSingleClick(View)}; the click state is shared by all instances.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long DEFAULT_INTERVAL_MILLIS = 700L;
    /**
     * Static, so one accepted click blocks all listeners until it is re-enabled.
     */
    private static boolean enabled = true;
    public static final DebouncedClickListenerCompanion Companion = new DebouncedClickListenerCompanion();
    private static final Runnable ENABLE_AGAIN = DebouncedClickListener::reenable;
    private final long intervalMillis;

    public DebouncedClickListener() {
        this(DEFAULT_INTERVAL_MILLIS);
    }

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public static final void reenable() {
        enabled = true;
    }

    public static final boolean getEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean enabled) {
        DebouncedClickListener.enabled = enabled;
    }

    @Override
    public final void onClick(View view) {
        if (enabled) {
            enabled = false;
            // The re-enable is posted before onSingleClick runs, so the flag comes back even if
            // the handler throws.
            view.postDelayed(ENABLE_AGAIN, intervalMillis);
            onSingleClick(view);
        }
    }

    public abstract void onSingleClick(View view);
}
