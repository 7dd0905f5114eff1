package com.zendevia.common.livestream

import java.io.Serializable

/**
 * What a viewer needs to join a multi-host livestream: an access [token] and the viewer's [uid].
 */
data class MultihostLivestreamProviderPayload(
    val token: String,
    val uid: Int,
) : Serializable
