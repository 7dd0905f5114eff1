/*
 * Frame layout holding an inflated live logo layout whose image view shows a circular logo. bind
 * hands the URL and a circular-shape config to the given ImageLoader.
 */
package com.zendevia.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape
import com.zendevia.uikit.databinding.FwLiveLogoBinding

internal class LiveBadgeLogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this with true attaches the inflated views as children of this layout.
     */
    private val binding = FwLiveLogoBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private fun loadImage(imageLoader: ImageLoader, url: String) {
        val config = ImageLoaderConfig.Builder()
            .imageViewShape(ImageViewShape.Circular(true))
            .build()
        imageLoader.load(url, binding.logoImageView, config)
    }

    fun bind(imageLoader: ImageLoader, logoUrl: String?) {
        // A null URL starts no load and leaves the image view as it is.
        logoUrl?.let { url -> loadImage(imageLoader, url) }
    }
}
