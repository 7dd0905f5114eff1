package com.zendevia.common.livestream

import java.io.Serializable

/**
 * The provider of a livestream and, for a multi-host stream, the credentials that join it; the
 * payload arrives with the stream's status over the realtime channel.
 */
data class LivestreamProviderInfo(
    val name: LivestreamProvider,
    val payload: MultihostLivestreamProviderPayload?,
) : Serializable
