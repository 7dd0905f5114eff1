/*
 * Frame layout that inflates its layout into itself and exposes a tap target that calls a
 * caller-supplied callback.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.enter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerEnterLivestreamBinding

internal class EnterLivestreamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val binding = FwLivestreamPlayerEnterLivestreamBinding
        .inflate(LayoutInflater.from(context), this, true)

    /**
     * Shows the tap target and replaces any earlier click listener, so after repeated calls only
     * the latest callback runs.
     */
    fun init(onEnterLivestreamClick: () -> Unit) {
        binding.tapToEnter.visibility = VISIBLE
        binding.tapToEnter.setOnClickListener {
            onEnterLivestreamClick.invoke()
        }
    }
}
