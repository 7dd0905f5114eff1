/*
 * Provides an image view that delegates loading to an externally assigned ImageLoader and tracks
 * whether the last load succeeded. Each load call builds a loader config whose callbacks set
 * isLoaded. It picks a rounded-corner shape when corner flags are given and a plain shape
 * otherwise.
 */
package com.zendevia.uikit

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape
import com.zendevia.imageloading.RoundedCorner

class FireworkImageView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // Must be set before load is called. While it is null, load does nothing and isLoaded keeps
    // its last value.
    var imageLoader: ImageLoader? = null

    /**
     * True once the image has been loaded successfully; false while loading or after a failure.
     */
    var isLoaded = false
        private set

    companion object {

        private const val DEFAULT_RADIUS = 5
    }

    fun load(url: String?, roundedCorner: RoundedCorner? = null, roundedRadius: Int = DEFAULT_RADIUS) {
        // A null url returns before reaching the loader, so isLoaded stays unchanged.
        if (url == null) return

        // Example: if roundedCorner has only the two top corners set and the default radius is
        // used, those two corners are rounded with radius 5. With no roundedCorner,
        // ImageViewShape.None(true) is used and roundedRadius is ignored.
        imageLoader?.load(
            url = url,
            imageView = this,
            config = ImageLoaderConfig.Builder()
                .imageViewShape(roundedCorner?.toImageShapeRoundedCorner(roundedRadius) ?: ImageViewShape.None(true))
                .onLoading { isLoaded = false }
                .onLoadCompleted { isLoaded = true }
                .onLoadFailed { isLoaded = false }
                .build()
        )
    }

    private fun RoundedCorner.toImageShapeRoundedCorner(radius: Int): ImageViewShape.RoundedCorner {
        return ImageViewShape.RoundedCorner(
            roundTopLeftCorner = roundTopLeftCorner,
            roundTopRightCorner = roundTopRightCorner,
            roundBottomRightCorner = roundBottomRightCorner,
            roundBottomLeftCorner = roundBottomLeftCorner,
            radius = radius
        )
    }
}
