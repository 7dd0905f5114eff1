package com.zendevia.feed.internal.remote.model

/**
 * The streaming provider behind a livestream, one constant per domain LivestreamProvider.
 */
internal enum class LivestreamProviderRemoteModel {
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
