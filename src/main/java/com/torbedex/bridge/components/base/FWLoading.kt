package com.torbedex.bridge.components.base

import android.app.Activity
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.torbedex.bridge.R
import com.torbedex.bridge.databinding.FwLoadingBinding

/**
 * The loading platform view: a spinner centred in the space Flutter gives it.
 */
class FWLoading(activity: Activity) : FrameLayout(activity) {
    private val binding = FwLoadingBinding.bind(LayoutInflater.from(activity).inflate(R.layout.fw_loading, this, false))

    init {
        addView(binding.loaderContainer)
    }
}
