/*
 * Base view for custom product cards. A subclass draws itself in bind from ProductCardDetails and
 * the VideoInfo of the video being played.
 */
package com.zendevia.shopping.view.productcards

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zendevia.analyticsevents.VideoInfo

abstract class FwProductCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    @Suppress("UNUSED")
    abstract fun bind(
        productCardDetails: ProductCardDetails,
        videoInfo: VideoInfo,
    )
}
