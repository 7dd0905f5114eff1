/*
 * Builds a new Handler bound to the main looper on every call.
 */
package com.zendevia.shopping.internal.bottomsheet

import android.os.Handler
import android.os.Looper

internal object MainThreadHandlerProvider : () -> Handler {

    override operator fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
