package com.zendevia.datatracking

import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.internal.common.CommonRequests
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.request.TrackingRequest
import com.zendevia.datatracking.internal.utility.ConcurrentEventSet
import com.zendevia.player.common.Playable

/**
 * Base class for all tracking events.
 * Sealed class ensures type-safe event handling and exhaustive pattern matching.
 */
internal sealed class TrackingEvent {

    /**
     * One set per event instance. SessionCreated, SessionResumed and SessionPaused are objects, so
     * each of them has a single set that every use of that event shares.
     */
    internal val requests = ConcurrentEventSet()

    abstract val playable: Playable?

    abstract val playId: String?

    abstract val isRepeatable: Boolean

    abstract fun initialize(model: VastModel)

    /**
     * Base class for tracking events that are dependent on the viewer interaction.
     */
    sealed class VisitorEvent : TrackingEvent() {

        /**
         * Interface marking that no-isolated defined tracking event should have associated Playable and optional Play ID.
         */
        sealed interface RelatedPlay {
            /**
             * Implementers must supply a non-null Playable, which narrows the nullable playable
             * declared on TrackingEvent.
             */
            val playable: Playable
            val playId: String?
        }

        /**
         * Represents a tracking events that are valid during the whole session.
         */
        object SessionCreated : VisitorEvent() {
            override val playable: Playable? = null
            override val playId: String? = null
            override val isRepeatable: Boolean = true

            private const val EVENT_NAME = "session:session_create"

            override fun initialize(model: VastModel) {
                CommonRequests.addEventRequests(this, EVENT_NAME)
            }
        }

        /**
         * Represents a tracking events that are valid during the whole session.
         */
        object SessionResumed : VisitorEvent() {
            override val playable: Playable? = null
            override val playId: String? = null
            override val isRepeatable: Boolean = true

            private const val EVENT_NAME = "session:session_resume"

            override fun initialize(model: VastModel) {
                CommonRequests.addEventRequests(this, EVENT_NAME)
            }
        }

        /**
         * Represents a tracking events that are valid during the whole session.
         */
        object SessionPaused : VisitorEvent() {
            override val playable: Playable? = null
            override val playId: String? = null
            override val isRepeatable: Boolean = true

            private const val EVENT_NAME = "session:session_pause"

            override fun initialize(model: VastModel) {
                CommonRequests.addEventRequests(this, EVENT_NAME)
            }
        }

        data class OnVideoMute(
            override val playable: Playable,
            override val playId: String?,
            private val isMuted: Boolean
        ) : VisitorEvent() {
            override val isRepeatable: Boolean = true

            override fun initialize(model: VastModel) {
                requests.addAll(
                    getProperRequests(model)
                )
            }

            /**
             * isMuted decides which URL list is used and which label goes with it. A null model
             * passes null URLs to toRequests.
             */
            private fun getProperRequests(vastModel: VastModel?): List<TrackingRequest> {
                return if (isMuted) {
                    CommonRequests.toRequests(vastModel?.muteUrls, "mute")
                } else {
                    CommonRequests.toRequests(vastModel?.unmuteUrls, "unmute")
                }
            }
        }

        data class ShareButtonClicked(
            override val playable: Playable?,
            val id: String,
            val variant: String,
        ) : VisitorEvent() {
            /**
             * Only this class can assign playId, and it starts as null.
             */
            override var playId: String? = null
                private set
            override val isRepeatable: Boolean = true

            override fun initialize(model: VastModel) {
                CommonRequests.addEventRequests(this, EVENT_NAME) {
                    // The block receives the created request. It must be a BasePixelEventRequest,
                    // or this cast throws ClassCastException.
                    val request = this as BasePixelEventRequest
                    request.addProperty("variant", variant)
                    request.addProperty("_video_id", id)
                }
            }

            companion object {
                private const val EVENT_NAME = "engagement:click_share_video"
            }
        }

        // The private constructor means only the classes nested here can extend Shopping.
        sealed class Shopping private constructor() : VisitorEvent() {

            /**
             * Every shopping event is repeatable. Subclasses inherit this and do not override it.
             */
            override val isRepeatable: Boolean = true

            abstract val productPayload: ProductPayload

            /**
             * Represents a product payload
             */
            data class ProductPayload(
                val id: String,
                val availability: String,
                val price: String,
                val currency: String,
                val salePrice: String?,
                val saleCurrency: String?
            ) {
                /**
                 * Null sale fields are left out instead of being stored as null, because the map's
                 * values are non-null. For example, salePrice = null and saleCurrency = "USD"
                 * gives four base keys plus product_sale_price_currency.
                 */
                fun toMap(): Map<String, Any> = buildMap {
                    put("product_id", id)
                    put("product_current_availability", availability)
                    put("product_current_price", price)
                    put("product_current_price_currency", currency)

                    salePrice?.let { put("product_sale_price", it) }
                    saleCurrency?.let { put("product_sale_price_currency", it) }
                }
            }

            data class AddToCart internal constructor(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>,
                val drawerState: EventTrackingDrawerState,
                val unitUrl: String,
                val ctaLabel: CtaLabel
            ) : Shopping() {

                override fun initialize(model: VastModel) {
                    CommonRequests.addEventRequests(this, EVENT_NAME) {
                        // The block receives the created request. It must be a
                        // BasePixelEventRequest, or this cast throws ClassCastException.
                        val request = this as BasePixelEventRequest
                        request.addProperty(UNIT_URL_KEY, unitUrl)
                        // The layout is always reported as fullscreen, whatever the drawer state.
                        request.addProperty("player_layout", "fullscreen")
                        request.addProperty(DRAWER_STATE_KEY, drawerState.key)
                        request.addProperty(CTA_LABEL, ctaLabel.key)
                        // Product keys are added before the feed item keys, so both sets land on
                        // the same request.
                        request.addProperties(productPayload.toMap())
                        request.addProperties(feedItemPayload)
                    }
                }

                /**
                 * Each key is the value sent under cta_label.
                 */
                internal enum class CtaLabel(val key: String) {
                    ADD_TO_CART("add_to_cart"),
                    SHOP_NOW("shop_now")
                }

                companion object {
                    const val EVENT_NAME = "commerce:click_add_to_cart"

                    private const val CTA_LABEL = "cta_label"
                }
            }

            /**
             * Each key is the value sent under drawer_state.
             */
            enum class EventTrackingDrawerState(val key: String) {
                FULL("full"),
                PARTIAL("partial")
            }

            companion object {
                private const val DRAWER_STATE_KEY = "drawer_state"
                private const val UNIT_URL_KEY = "unit_url"
            }
        }

        sealed class Commerce : VisitorEvent()

        sealed class Polls : VisitorEvent()


        internal companion object
    }

}
