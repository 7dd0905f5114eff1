/*
 * Pairs a progress tracking URL with its offset, kept as text.
 */
package com.zendevia.core.vastparser.vast

internal data class VastProgressEvent(
    val offset: String,
    val url: String
)
