/*
 * Sets a click listener that forwards onSingleClick calls to doClick, replacing any listener
 * already set on the view.
 */
@file:JvmName("UtilityExtensionsKt")

package com.zendevia.utility

import android.view.View
import com.zendevia.utility.internal.DebouncedClickListener

fun View.setOnSingleClick(doClick: (View) -> Unit) {
    setOnClickListener(object : DebouncedClickListener() {
        override fun onSingleClick(v: View) {
            doClick(v)
        }
    })
}
