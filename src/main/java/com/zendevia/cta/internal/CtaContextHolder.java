/*
 * Carries the Android context that CtaFadeAnimator reads its animation duration from.
 */
package com.zendevia.cta.internal;

import android.content.Context;

public final class CtaContextHolder {

    public final Context context;

    public CtaContextHolder(Context context) {
        this.context = context;
    }
}
