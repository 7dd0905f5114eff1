/*
 * Converts each internal livestream event into its matching tracking event. The extension function
 * is called on an event together with a play id and payload, and every branch passes these two
 * through unchanged. The when expression is exhaustive over the sealed interface, so adding a new
 * event type stops compilation until a branch for it is added here.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.analytics

import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent.ClickedHighlightedProduct
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent.CountDownAddToCalendarClicked
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent.CountDownImpression
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent.SendChat
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent.SendHeart
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent.StartActiveWatch

internal object LivestreamEventsMapper {

    /**
     * As a member extension, this function is only callable within the object's scope, for example
     * inside with(LivestreamEventsMapper) or after importing the member.
     */
    fun LivestreamEvent.toTrackingEvent(
        playId: String,
        livestreamPayload: Map<String, Any>
    ): TrackingEvent.VisitorEvent.Livestream {
        // The singleton cases are matched by equality, so they need no is check; only the class
        // case needs a type test.
        return when (this) {
            StartActiveWatch -> {
                TrackingEvent.VisitorEvent.Livestream.StartActiveWatch(
                    playId = playId,
                    livestreamPayload = livestreamPayload
                )
            }

            SendHeart -> {
                TrackingEvent.VisitorEvent.Livestream.SendHeart(
                    playId = playId,
                    livestreamPayload = livestreamPayload
                )
            }

            SendChat -> {
                TrackingEvent.VisitorEvent.Livestream.SendChat(
                    playId = playId,
                    livestreamPayload = livestreamPayload
                )
            }

            CountDownImpression -> {
                TrackingEvent.VisitorEvent.Livestream.CountDownImpression(
                    playId = playId,
                    livestreamPayload = livestreamPayload
                )
            }

            // This is the only branch whose tracking type name differs from the event name,
            // because it drops the Clicked part.
            CountDownAddToCalendarClicked -> {
                TrackingEvent.VisitorEvent.Livestream.CountDownAddToCalendar(
                    playId = playId,
                    livestreamPayload = livestreamPayload
                )
            }

            is ClickedHighlightedProduct -> {
                // This is the only branch that adds fields beyond the shared two, copying them
                // from the event's own properties through the smart cast.
                TrackingEvent.VisitorEvent.Livestream.ClickedHighlightedProduct(
                    playId = playId,
                    livestreamPayload = livestreamPayload,
                    businessStoreId = businessStoreId,
                    currencyCode = currencyCode
                )
            }
        }
    }
}
