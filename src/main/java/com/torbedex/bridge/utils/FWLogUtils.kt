package com.torbedex.bridge.utils

import android.util.Log

/**
 * The bridge's log lines, under one tag. The message is built only when the line is written.
 */
object FWLogUtils {
    private const val TAG = "FWFlutterBridge"

    fun log(message: () -> String) {
        Log.d(TAG, message())
    }

    fun logMessage(message: () -> String) {
        Log.i(TAG, message())
    }
}
