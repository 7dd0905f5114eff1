package com.zendevia.feed.internal.remote.model

/**
 * The badge the server puts on a video. Only AD is shown; the others map to no badge.
 */
internal enum class BadgeRemoteModel {
    AD,
    FEATURED,
    SPONSORED,
}
