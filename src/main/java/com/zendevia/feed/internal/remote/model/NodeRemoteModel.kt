package com.zendevia.feed.internal.remote.model

/**
 * A feed edge's node: a video, a livestream or a showroom livestream, told apart by __typename.
 */
internal sealed interface NodeRemoteModel {
    val id: String
}
