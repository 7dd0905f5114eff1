package com.zendevia.channelconn.internal.pinmessage

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * The [PinMessageFlowMapper] internal class is used to map [ChannelMessage] events to [LivestreamPinMessageEvent] events.
 * It is a [FlowCollector] that emits [LivestreamPinMessageEvent] events to an upstream [FlowCollector].
 *
 * @property upstream The upstream [FlowCollector] to emit [LivestreamPinMessageEvent] events to.
 * @property source The [LivestreamPinMessageDataSourceImpl] to map [ChannelMessage] events to.
 *
 * @constructor Creates a new instance of [PinMessageFlowMapper] with the specified upstream and source.
 */
internal class PinMessageFlowMapper(
    private val upstream: FlowCollector<LivestreamPinMessageEvent>,
    private val source: LivestreamPinMessageDataSourceImpl
) : FlowCollector<ChannelMessage> {

    /**
     * Messages that map to null are dropped, so the upstream sees only pin events.
     */
    override suspend fun emit(value: ChannelMessage) {
        val event = value.toLivestreamPinMessageEvent()
        event?.let { upstream.emit(it) }
    }

    /**
     * A "pin_message" without a map under "payload" throws, because that cast uses `as`; a missing
     * or null "text" gives Pinned with a null id.
     */
    private fun ChannelMessage.toLivestreamPinMessageEvent() = when (event) {
        in LivestreamPinMessageDataSourceImpl.PIN_MESSAGE_EVENT_NAMES -> when (event) {
            "pin_message" -> LivestreamPinMessageEvent.PinMessageEvent.Pinned(
                pinMessageId = ((payload["payload"] as Map<String, Any?>)["text"] as String?)
            )

            "unpin_message" -> LivestreamPinMessageEvent.PinMessageEvent.Unpinned
            "phx_reply" -> {
                // Only a non-error "phx_reply" that has the "pinned_message" key resets the pin
                // state; other replies are ignored.
                if (status != "error" && payload.keys.contains("pinned_message")) {
                    val messageId =
                        (payload["pinned_message"] as? Map<String, Any?>)?.get("text") as? String
                    // The key may hold null, a non-map, or a map without a string "text"; each of
                    // these yields a reset to Unpinned.
                    LivestreamPinMessageEvent.ResetEvent(
                        if (messageId != null) {
                            LivestreamPinMessageEvent.PinMessageEvent.Pinned(messageId)
                        } else {
                            LivestreamPinMessageEvent.PinMessageEvent.Unpinned
                        }
                    )
                } else {
                    null
                }
            }

            else -> null
        }

        else -> null
    }
}
