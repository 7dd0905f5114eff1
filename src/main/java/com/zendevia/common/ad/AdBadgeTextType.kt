package com.zendevia.common.ad

/**
 * The label an ad badge shows.
 */
enum class AdBadgeTextType {
    SPONSORED,
    AD,
}
