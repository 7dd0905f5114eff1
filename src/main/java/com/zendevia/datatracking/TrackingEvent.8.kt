package com.zendevia.datatracking

import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.internal.common.CommonRequests
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.request.PixelTrackerPlayableRequestBuilder
import com.zendevia.player.common.Playable

// This file shows one section of the TrackingEvent class: the nested visitor event types
// and the shopping events they contain, with their payloads and how each one is sent.
// Used here, declared elsewhere in the class:
//   abstract val productPayload: ProductPayload
//   class ProductPayload (nested in Shopping)
sealed class TrackingEvent {

    sealed class VisitorEvent : TrackingEvent() {

        /**
         * Sent when shopping related event is emitted.
         */
        sealed class Shopping : VisitorEvent() {

            /**
             * Data class equality includes feedItemPayload, so two impressions of the same product
             * with different feed maps are not equal.
             */
            data class ProductCardImpression(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>
            ) : Shopping() {

                override fun initialize(model: VastModel) {
                    // trackEvent must hand this lambda a PixelTrackerPlayableRequestBuilder,
                    // because the cast throws ClassCastException for any other request type.
                    CommonRequests.trackEvent(this, EVENT_NAME, { request: BasePixelEventRequest ->
                        val builder = request as PixelTrackerPlayableRequestBuilder
                        // This event always reports the fullscreen layout, whatever the playable
                        // is.
                        builder.addProperty("player_layout", "fullscreen")
                        builder.addProperties(productPayload.toMap())
                        builder.addProperties(feedItemPayload)
                    }, 2)
                }

                companion object {
                    /**
                     * This is the event name passed to trackEvent. The three impression events
                     * build identical properties and differ only in this name.
                     */
                    const val EVENT_NAME = "commerce:product_card_impression"
                }
            }

            data class HighLightProductCardImpression(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>
            ) : Shopping() {

                override fun initialize(model: VastModel) {
                    // The body matches ProductCardImpression, and only EVENT_NAME differs.
                    CommonRequests.trackEvent(this, EVENT_NAME, { request: BasePixelEventRequest ->
                        val builder = request as PixelTrackerPlayableRequestBuilder
                        builder.addProperty("player_layout", "fullscreen")
                        builder.addProperties(productPayload.toMap())
                        builder.addProperties(feedItemPayload)
                    }, 2)
                }

                companion object {
                    const val EVENT_NAME = "commerce:highlighted_product_impression"
                }
            }

            data class ProductDetailsImpression(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>
            ) : Shopping() {

                override fun initialize(model: VastModel) {
                    // The body matches ProductCardImpression, and only EVENT_NAME differs.
                    CommonRequests.trackEvent(this, EVENT_NAME, { request: BasePixelEventRequest ->
                        val builder = request as PixelTrackerPlayableRequestBuilder
                        builder.addProperty("player_layout", "fullscreen")
                        builder.addProperties(productPayload.toMap())
                        builder.addProperties(feedItemPayload)
                    }, 2)
                }

                companion object {
                    const val EVENT_NAME = "commerce:product_detail_impression"
                }
            }

            /**
             * This event sends the same properties as the impression events plus drawer_state.
             */
            data class DismissProductSummary(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>,
                val drawerState: EventTrackingDrawerState
            ) : Shopping() {

                override fun initialize(model: VastModel) {
                    CommonRequests.trackEvent(this, EVENT_NAME, { request: BasePixelEventRequest ->
                        val builder = request as PixelTrackerPlayableRequestBuilder
                        builder.addProperty("player_layout", "fullscreen")
                        // Only the enum's key string is sent, so PARTIAL goes out as "partial".
                        // Renaming a constant leaves the payload unchanged, but editing a key
                        // changes it.
                        builder.addProperty("drawer_state", drawerState.key)
                        builder.addProperties(productPayload.toMap())
                        builder.addProperties(feedItemPayload)
                    }, 2)
                }

                companion object {
                    const val EVENT_NAME = "commerce:dismiss_product_summary"
                }
            }

            /**
             * Each key is the literal value sent as drawer_state.
             */
            enum class EventTrackingDrawerState(val key: String) {
                FULL("full"),
                PARTIAL("partial"),
            }

            companion object
        }

        companion object
    }
}
