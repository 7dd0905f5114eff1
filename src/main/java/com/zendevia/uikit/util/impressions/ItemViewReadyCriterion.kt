package com.zendevia.uikit.util.impressions

import android.view.View

/**
 * Tells whether a list item view is ready to count for impressions (e.g. its thumbnail has loaded).
 */
fun interface ItemViewReadyCriterion {
    fun isItemViewReady(view: View): Boolean
}
