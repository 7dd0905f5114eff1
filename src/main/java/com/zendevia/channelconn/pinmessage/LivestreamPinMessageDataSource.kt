package com.zendevia.channelconn.pinmessage

import kotlinx.coroutines.flow.Flow

interface LivestreamPinMessageDataSource {
    /** Pins and unpins of a chat message, and on each join a reset to the current pin. */
    val pinMessageEventFlow: Flow<LivestreamPinMessageEvent>
}

sealed interface LivestreamPinMessageEvent {
    sealed interface PinMessageEvent : LivestreamPinMessageEvent {
        /** [pinMessageId] is the pinned text as the channel gives it. */
        data class Pinned(val pinMessageId: String?) : PinMessageEvent
        object Unpinned : PinMessageEvent
    }

    data class ResetEvent(val pinMessageEvent: PinMessageEvent) : LivestreamPinMessageEvent
}
