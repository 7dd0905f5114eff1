package com.zendevia.common.livestream

import com.zendevia.common.product.Product
import java.io.Serializable

/**
 * The part of a livestream recording, in seconds from its start, where [product] is presented.
 */
data class LivestreamKeyMoment(
    val product: Product,
    val startOffset: Double,
    val endOffset: Double?,
    val title: String?,
) : Serializable
