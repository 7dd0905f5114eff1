package com.zendevia.common.livestream

import java.io.Serializable

/**
 * The service a livestream is broadcast through.
 */
enum class LivestreamProvider : Serializable {
    AGORA,
    FACEBOOK,
    INSTAGRAM,
    IVS,
    LINE,
    TIKTOK,
    TWITCH,
    TWITTER,
    YOUTUBE,
}
