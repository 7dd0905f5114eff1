package com.zendevia.common.livestream

/**
 * A product the livestream's host refers to (highlights, sold out), by its platform [id].
 */
data class LivestreamProduct(val id: String)
