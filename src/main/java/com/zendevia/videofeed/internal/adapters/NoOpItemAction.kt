/*
 * View-and-position callback that does nothing with either argument.
 */
package com.zendevia.videofeed.internal.adapters

import android.view.View

internal object NoOpItemAction : (View?, Int) -> Unit {
    override fun invoke(view: View?, position: Int) = Unit
}
