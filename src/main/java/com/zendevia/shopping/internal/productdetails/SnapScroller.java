/*
 * Smooth scroller whose snap preference is fixed at construction and used for both axes; for
 * example, -1 snaps the target to the start edge.
 */
package com.zendevia.shopping.internal.productdetails;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class SnapScroller extends LinearSmoothScroller {

    public final int snapPreference;

    public SnapScroller(int snapPreference, Context context) {
        super(context);
        this.snapPreference = snapPreference;
    }

    @Override
    public final int getHorizontalSnapPreference() {
        return this.snapPreference;
    }

    @Override
    public final int getVerticalSnapPreference() {
        return this.snapPreference;
    }
}
