/*
 * Inflates the shopping bag layout straight into this frame and adds no behaviour of its own, so
 * everything it shows comes from that layout alone.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.shopping

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewShoppingBagBinding

internal class ShoppingBagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    init {
        FwLivestreamPlayerViewShoppingBagBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
