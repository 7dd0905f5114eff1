/*
 * Converts replay events into livestream visitor tracking events, adding the playId and payload
 * the caller passes to each event's own fields.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.analytics

import com.zendevia.datatracking.TrackingEvent

internal object ReplayEventsMapper {

    fun ReplayEvent.toTrackingEvent(
        playId: String,
        livestreamPayload: Map<String, Any>,
    ): TrackingEvent.VisitorEvent.Livestream {
        // Because this when is an expression over a sealed type, it must cover every ReplayEvent
        // subtype, and it needs no else branch.
        return when (this) {
            is ReplayEvent.ClickedHighlightedProduct -> TrackingEvent.VisitorEvent.Livestream.ClickedHighlightedProduct(
                playId = playId,
                livestreamPayload = livestreamPayload,
                businessStoreId = businessStoreId,
                currencyCode = currencyCode
            )
        }
    }
}
