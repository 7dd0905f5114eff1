package com.torbedex.bridge.utils

import android.content.Context
import android.util.TypedValue

/**
 * Dart gives sizes in dp and text sizes in sp; the SDK's options take pixels.
 */
object FWCommonUtil {
    fun toPixels(dp: Number, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    fun toSpPixels(sp: Int, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()
}
