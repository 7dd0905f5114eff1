package com.zendevia.channelconn.status

import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import kotlinx.coroutines.flow.Flow

interface LivestreamStatusDataSource {
    /** Status changes of the livestream, and on each join its current status. */
    val statusEventFlow: Flow<LivestreamStatusEvent?>
}

sealed interface LivestreamStatusEvent {
    /** The stream is live; [livestreamInfo] joins a multi-host stream. */
    data class Activated(val livestreamInfo: MultihostLivestreamProviderPayload?) : LivestreamStatusEvent {
        val payload: MultihostLivestreamProviderPayload?
            get() = livestreamInfo
    }

    data class Paused(val livestreamInfo: MultihostLivestreamProviderPayload?) : LivestreamStatusEvent {
        val payload: MultihostLivestreamProviderPayload?
            get() = livestreamInfo
    }

    object Idle : LivestreamStatusEvent

    object Resume : LivestreamStatusEvent

    data class UpdateLivestream(val replayUrl: String?, val replaySkipsTo: Int?) : LivestreamStatusEvent

    /** The stream has ended; the replay, when there is one, plays from [replaySkipsTo] seconds. */
    data class CompleteLivestream(
        val replayUrl: String? = null,
        val replaySkipsTo: Int? = null,
    ) : LivestreamStatusEvent
}
