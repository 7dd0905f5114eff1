/*
 * Shows live caption text. The view inflates its layout into itself at construction, and once init
 * registers it with a subtitle observable, each subtitle change that the observable reports is
 * written into the caption label.
 */
package com.zendevia.player.common.widget.subtitle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.player.common.databinding.FwPlayerCommonViewSubtitleBinding
import com.zendevia.player.listeners.SubtitleListener
import com.zendevia.player.player.observable.PlayerSubtitleObservable

internal class SubtitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), SubtitleListener {
    private val binding: FwPlayerCommonViewSubtitleBinding = FwPlayerCommonViewSubtitleBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    fun init(observable: PlayerSubtitleObservable) {
        observable.addOnSubtitleChangedListener(this)
    }

    /**
     * Each update overwrites the label rather than appending, so only the latest subtitle is
     * shown.
     */
    override fun onSubtitleChanged(currentSubtitle: String) {
        binding.liveCaption.text = currentSubtitle
    }
}
