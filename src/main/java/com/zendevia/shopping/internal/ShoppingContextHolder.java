/*
 * Bundles an Android Context with a ShoppingLogger so both travel together as one value; both
 * fields are final and cannot be reassigned after construction.
 */
package com.zendevia.shopping.internal;

import android.content.Context;

import com.zendevia.shopping.internal.log.ShoppingLogger;

import org.jetbrains.annotations.NotNull;

public final class ShoppingContextHolder {

    @NotNull public final Context context;

    @NotNull public final ShoppingLogger logger;

    public ShoppingContextHolder(@NotNull Context context, @NotNull ShoppingLogger logger) {
        this.context = context;
        this.logger = logger;
    }
}
