package com.zendevia.feed.internal.remote.model

/**
 * A livestream's status as the server names it; EXPIRED has no domain counterpart.
 */
internal enum class LivestreamStatusRemoteModel {
    ACTIVE,
    COMPLETED,
    EXPIRED,
    IDLE,
    PAUSED,
    REPLAY,
}
