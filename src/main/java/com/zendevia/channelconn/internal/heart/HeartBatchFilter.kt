package com.zendevia.channelconn.internal.heart

import com.zendevia.channelconn.heart.LivestreamHeartEvent
import com.zendevia.channelconn.internal.ChannelMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that maps [ChannelMessage] objects of the "heart_batch" type to [LivestreamHeartEvent] objects,
 * and emits them to the downstream [upstream] [FlowCollector].
 *
 * @property upstream The downstream [FlowCollector] to emit heart events to.
 * @property source The [DefaultHeartDataSource] instance that this filter belongs to.
 *
 * @constructor Creates a new instance of [HeartBatchFilter] with the provided parameters.
 */
internal class HeartBatchFilter(
    private val upstream: FlowCollector<LivestreamHeartEvent>,
    private val source: DefaultHeartDataSource
) : FlowCollector<ChannelMessage> {

    /**
     * Collects [ChannelMessage] objects and maps them to [LivestreamHeartEvent] objects if they have a supported event type,
     * and emits them to the downstream [upstream] [FlowCollector].
     *
     * @param value The [ChannelMessage] object to map and emit.
     */
    override suspend fun emit(value: ChannelMessage) {
        // Only messages that map to a non-null event reach the downstream; any other message is
        // dropped without error.
        val event = value.toLivestreamHeartEvent()
        event?.let { upstream.emit(it) }
    }

    /**
     * Maps a [ChannelMessage] object to a [LivestreamHeartEvent] object if it has a "heart_batch" event type.
     * Otherwise, returns null.
     *
     * @receiver The [ChannelMessage] object to map to a [LivestreamHeartEvent] object.
     * @return The mapped [LivestreamHeartEvent] object, or null if the message does not have a supported event type.
     */
    private fun ChannelMessage.toLivestreamHeartEvent() = when (event) {
        in DefaultHeartDataSource.HEART_BATCH_TYPES -> {
            // A type must be both in HEART_BATCH_TYPES and matched here to map; a type added only
            // to the list still yields null.
            when (event) {
                "heart_batch" -> {
                    // The hard cast throws if "batch_count" is missing or not a Double, which ends
                    // collection. toInt truncates, so 3.9 becomes 3.
                    val batchCount = payload["batch_count"] as Double
                    LivestreamHeartEvent(
                        batchCount = batchCount.toInt()
                    )
                }
                else -> null
            }
        }
        else -> null
    }
}
