/*
 * Wraps an FWLoading view, built once from the activity, as a Flutter platform view whose getView
 * always returns that same instance.
 */
package com.torbedex.bridge.flutter.platformview

import android.app.Activity
import android.view.View

import com.torbedex.bridge.components.base.FWLoading

import io.flutter.plugin.platform.PlatformView

class FWLoadingPlatformView(activity: Activity, id: Int) : PlatformView {
    private val loading = FWLoading(activity)

    override fun getView(): View {
        return loading
    }

    override fun dispose() {}
}
