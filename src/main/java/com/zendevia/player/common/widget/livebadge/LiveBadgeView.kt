/*
 * A frame layout that inflates the live-badge layout and shows its live marker only for
 * BadgeType.Live; Replay and None both hide it.
 */
package com.zendevia.player.common.widget.livebadge

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.view.isVisible

import com.zendevia.player.common.databinding.FwPlayerCommonViewLiveBadgeBinding

class LiveBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val binding = FwPlayerCommonViewLiveBadgeBinding.inflate(LayoutInflater.from(context), this)

    fun setBadgeType(type: BadgeType) {
        // Replay and None give the same result here, so the view has only two states.
        binding.fwPlayerCommonLive.isVisible = type == BadgeType.Live
    }

    enum class BadgeType {
        Live,
        Replay,
        None
    }
}
