package com.zendevia.datatracking

import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.internal.common.CommonRequests
import com.zendevia.player.common.Playable

/**
 * Tracking events supported by the SDK.
 * @property isRepeatable Whether the [TrackingEvent] can be fired multiple times during the Firework Player SDK's life cycle.
 * @property playable Represents a playable entity such as a livestream or a video.
 * @property playId Unique play Identifier of the [playable].
 */
sealed class TrackingEvent {

    /**
     * Tracking events generated as a response of SDK user interaction.
     */
    sealed class VisitorEvent : TrackingEvent() {

        /**
         * This empty companion gives VisitorEvent.Companion a receiver, so extension functions can
         * be declared on it from elsewhere.
         */
        companion object

        /**
         * CTA visited event that is triggered when CTA is viewed
         *
         * @property id As unique identifier for the CTA item
         * @property variant as CTA item type
         */
        data class CtaVisited(
            override val playable: Playable?,
            override val playId: String?,
            val id: String,
            val variant: String
        ): VisitorEvent() {

            override val isRepeatable: Boolean = true

            override fun initialize(model: VastModel) {
                // The video_play_id property is the wall-clock time in milliseconds at the moment
                // initialize runs, as a decimal string. Each call therefore sends a different
                // value, whatever playId holds.
                CommonRequests.addRequest(
                    event = this,
                    eventName = EVENT_NAME,
                    additionalProperties = {
                        addProperty("_video_id", id)
                        addProperty("variant", variant)
                        addProperty("video_play_id", System.currentTimeMillis().toString())
                    })
            }

            companion object {
                private const val EVENT_NAME = "engagement:create_cta_impression"
            }
        }

        /**
         * Embed instance created.
         */
        object EmbedInstanceCreatedImpression : VisitorEvent() {
            private const val EVENT_NAME = "feed:create_embed_instance"

            /**
             * This event is not tied to any playback, so it carries no playable or play id.
             */
            override val playable: Playable? = null

            override val playId: String? = null

            override val isRepeatable: Boolean = true

            override fun initialize(model: VastModel) {
                CommonRequests.addRequest(this, EVENT_NAME)
            }
        }

        /**
         * A feed creation event.
         */
        object FeedCreationImpression : VisitorEvent() {
            private const val EVENT_NAME = "feed:create_feed_impression"

            /**
             * This event is not tied to any playback, so it carries no playable or play id.
             */
            override val playable: Playable? = null

            override val playId: String? = null

            override val isRepeatable: Boolean = true

            override fun initialize(model: VastModel) {
                CommonRequests.addRequest(this, EVENT_NAME)
            }
        }

        /**
         * Tracking events generated as a response of SDK user interaction with `livestream`s.
         */
        sealed class Livestream : VisitorEvent() {

            /**
             * Every livestream subclass inherits this and may fire any number of times.
             */
            override val isRepeatable: Boolean = true

            /**
             * Because playable is declared in the class body and not in the data class
             * constructors, it is left out of equals, hashCode, copy and toString. Two subclass
             * instances with the same constructor values compare equal even when their playable
             * differs. It stays null until something assigns it.
             */
            override var playable: Playable? = null

            /**
             * Clicked on a specific product that was highlighted in the `livestream`.
             * @property playId Unique play Identifier of the [playable].
             * @property livestreamPayload Minimum payload key value pairs for content variables.
             * @property businessStoreId As unique identifier for the store
             * @property currencyCode as cart currency type
             */
            data class ClickedHighlightedProduct internal constructor(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>,
                val businessStoreId: String,
                val currencyCode: String
            ) : Livestream() {

                override fun initialize(model: VastModel) {
                    CommonRequests.addRequest(
                        event = this,
                        eventName = EVENT_NAME,
                        additionalProperties = {
                            addProperty("player_layout", "fullscreen")
                            addProperties(livestreamPayload)
                            addProperty(BUSINESS_STORE_ID, businessStoreId)
                            addProperty(CURRENCY_CODE, currencyCode)
                        }
                    )
                }

                companion object {
                    /**
                     * Internal rather than private, so other code in the module can match on this
                     * event name.
                     */
                    internal const val EVENT_NAME = "commerce:click_highlighted_product"
                    private const val BUSINESS_STORE_ID = "_business_store_id"
                    private const val CURRENCY_CODE = "currency_code"
                }
            }

            /**
             * Add the `livestream` session to an add-to-calendar integration.
             * @property playId Unique play Identifier of the [playable].
             * @property livestreamPayload Key value pairs added to the event properties.
             */
            data class CountDownAddToCalendar internal constructor(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>
            ) : Livestream() {

                override fun initialize(model: VastModel) {
                    CommonRequests.addRequest(
                        event = this,
                        eventName = EVENT_NAME,
                        additionalProperties = {
                            addProperty("player_layout", "fullscreen")
                            addProperties(livestreamPayload)
                        }
                    )
                }

                companion object {
                    /**
                     * Internal rather than private, so other code in the module can match on this
                     * event name.
                     */
                    internal const val EVENT_NAME = "livestream:countdown_add_to_calendar"
                }
            }

            /**
             * Countdown impression.
             * @property playId Unique play Identifier of the [playable].
             * @property livestreamPayload Key value pairs added to the event properties.
             */
            data class CountDownImpression internal constructor(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>
            ) : Livestream() {

                override fun initialize(model: VastModel) {
                    CommonRequests.addRequest(
                        event = this,
                        eventName = EVENT_NAME,
                        additionalProperties = {
                            addProperty("player_layout", "fullscreen")
                            addProperties(livestreamPayload)
                        }
                    )
                }

                companion object {
                    /**
                     * Internal rather than private, so other code in the module can match on this
                     * event name.
                     */
                    internal const val EVENT_NAME = "livestream:countdown_impression"
                }
            }

            /**
             * A livestream completed to a given percentage and moment (progress event).
             * @property playId Unique play Identifier of the [playable].
             * @property pixelUrl Fully-formed progress pixel url to be tracked.
             */
            data class LivestreamProgress internal constructor(
                val pixelUrl: String,
                override val playId: String?
            ) : Livestream() {

                override fun initialize(model: VastModel) {
                    // This sends the already-formed pixel URL as the single request under the name
                    // "progress", instead of going through addRequest like the other events.
                    val requests = CommonRequests.toRequests(
                        pixelUrls = listOf(pixelUrl),
                        eventName = "progress"
                    )
                    // The local val named requests shadows the inherited requests collection, so
                    // the explicit this. is what makes the pixel requests land on the event rather
                    // than on the local list.
                    this.requests.addAll(requests)
                }
            }
        }
    }
}
