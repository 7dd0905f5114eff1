package com.zendevia.imageloading

/**
 * Configuration for image loading in a View.
 * This class allows customization of various properties related to the loading process.
 *
 * @property placeholderResId The resource ID of a placeholder drawable to be displayed while the image is loading.
 * @property errorResId The resource ID of a drawable to be displayed if an error occurs during loading.
 * @property imageViewShape Shape of the image view
 * @property onLoading A callback function to be executed when the image loading starts.
 * @property onLoadCompleted A callback function to be executed when the image loading completes successfully.
 * @property onLoadFailed A callback function to be executed when an error occurs during loading.
 */
class ImageLoaderConfig(
    val placeholderResId: Int = 0,
    val errorResId: Int = 0,
    val imageViewShape: ImageViewShape,
    val onLoading: () -> Unit = {},
    val onLoadCompleted: () -> Unit = {},
    val onLoadFailed: (Exception) -> Unit = {}
) {

    /**
     * Builder class for constructing an `ImageLoaderConfig` instance.
     **/
    class Builder {
        /**
         * These zero defaults match the constructor's.
         */
        private var placeholderResId: Int = 0
        private var errorResId: Int = 0
        /**
         * Unlike the constructor, which needs a shape, the builder falls back to
         * ImageViewShape.None().
         */
        private var imageViewShape: ImageViewShape = ImageViewShape.None()
        private var onLoading: () -> Unit = {}
        private var onLoadCompleted: () -> Unit = {}
        /**
         * Unset callbacks stay no-ops, so callers can invoke them without null checks.
         */
        private var onLoadFailed: (Exception) -> Unit = {}

        /**
         * Each setter returns this builder for chaining. Setting a value twice keeps the last one.
         */
        fun placeholder(placeholderResId: Int) = apply {
            this.placeholderResId = placeholderResId
        }

        fun error(errorResId: Int) = apply {
            this.errorResId = errorResId
        }

        fun imageViewShape(imageViewShape: ImageViewShape) = apply {
            this.imageViewShape = imageViewShape
        }

        fun onLoading(onLoading: () -> Unit) = apply {
            this.onLoading = onLoading
        }

        fun onLoadCompleted(onLoadCompleted: () -> Unit) = apply {
            this.onLoadCompleted = onLoadCompleted
        }

        fun onLoadFailed(onLoadFailed: (Exception) -> Unit) = apply {
            this.onLoadFailed = onLoadFailed
        }

        /**
         * Each call builds a new config from the current values. Later setter calls do not change
         * configs already built.
         */
        fun build() =
            ImageLoaderConfig(
                placeholderResId,
                errorResId,
                imageViewShape,
                onLoading,
                onLoadCompleted,
                onLoadFailed
            )
    }
}
