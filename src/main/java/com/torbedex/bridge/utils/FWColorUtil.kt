package com.torbedex.bridge.utils

import android.graphics.Color

/**
 * Colors from Dart are "#RRGGBB" or "#AARRGGBB" strings.
 */
object FWColorUtil {
    fun parseColor(color: String): Int = Color.parseColor(color)
}
