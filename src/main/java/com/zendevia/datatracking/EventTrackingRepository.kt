package com.zendevia.datatracking

import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.player.common.Playable

/**
 * Gives the VAST tracking URLs of a playable, or null when it has none.
 */
internal interface EventTrackingRepository {
    suspend fun getConfigModels(playable: Playable): VastModel?
}
