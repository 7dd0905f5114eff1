/*
 * Holds one image URL for the image pager; data equality compares only that URL.
 */
package com.zendevia.shopping.internal.productdetails.imagepager

internal data class ImageItem(
    val imageUrl: String
)
