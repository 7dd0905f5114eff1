package com.zendevia.datatracking

import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.internal.common.CommonRequests
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.player.common.Playable

/**
 * Sealed, so every event type is declared in this file and a when over TrackingEvent can be
 * exhaustive.
 */
sealed class TrackingEvent {

    sealed class VisitorEvent : TrackingEvent() {

        companion object

        sealed class Shopping : VisitorEvent() {

            companion object

            /**
             * Reports player_layout as "fullscreen" in every case, whatever playable is set.
             */
            data class ClickProductListItem(
                override val playable: Playable?,
                override val playId: String?,

                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>
            ) : Shopping() {

                companion object {
                    const val EVENT_NAME = "commerce:click_product_list_item"

                    const val FIELD_IS_CUSTOM_PRODUCT_CARD = "is_custom_product_card"
                }

                override fun initialize(model: VastModel) {
                    // The build callback casts the request to BasePixelEventRequest, so it throws
                    // ClassCastException if addRequest hands it any other request type.
                    CommonRequests.addRequest(
                        trackingEvent = this,
                        name = EVENT_NAME,
                        buildCallback = {
                            (this as BasePixelEventRequest).apply {
                                addProperty("player_layout", "fullscreen")
                                addProperties(productPayload.toMap())
                                addProperties(feedItemPayload)
                            }
                        },
                        2
                    )
                }
            }

            /**
             * Sends the same properties as ClickProductListItem plus is_custom_product_card, added
             * between the product and feed item properties.
             */
            data class ClickProductCard(
                override val playable: Playable?,
                override val playId: String?,

                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>,
                val isCustomProductCard: Boolean,
            ) : Shopping() {

                companion object {
                    const val EVENT_NAME = "commerce:click_product_card"

                    const val FIELD_IS_CUSTOM_PRODUCT_CARD = "is_custom_product_card"
                }

                override fun initialize(model: VastModel) {
                    CommonRequests.addRequest(
                        trackingEvent = this,
                        name = EVENT_NAME,
                        buildCallback = {
                            (this as BasePixelEventRequest).apply {
                                addProperty("player_layout", "fullscreen")
                                addProperties(productPayload.toMap())
                                // The flag is added as a Boolean value, not as a string.
                                addProperty(
                                    FIELD_IS_CUSTOM_PRODUCT_CARD,
                                    isCustomProductCard
                                )
                                addProperties(feedItemPayload)
                            }
                        },
                        2
                    )
                }
            }

            /**
             * Adds unit_url and drawer_state ahead of the product and feed item properties.
             */
            data class ClickPdpLink(
                override val playable: Playable?,
                override val playId: String?,

                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>,
                val drawerState: EventTrackingDrawerState,
                val url: String?
            ) : Shopping() {

                companion object {

                    const val EVENT_NAME = "commerce:click_pdp_link"
                }

                override fun initialize(model: VastModel) {
                    CommonRequests.addRequest(
                        trackingEvent = this,
                        name = EVENT_NAME,
                        buildCallback = {
                            (this as BasePixelEventRequest).apply {
                                addProperty("player_layout", "fullscreen")
                                // A null url is sent as an empty string, so the "unit_url"
                                // property is always present on this event.
                                addProperty("unit_url", url ?: "")
                                addProperty("drawer_state", drawerState.key)
                                addProperties(productPayload.toMap())
                                addProperties(feedItemPayload)
                            }
                        },
                        2
                    )
                }
            }

            /**
             * The key, not the constant name, is what goes out as "drawer_state", so renaming a
             * constant leaves the reported value unchanged but editing a key changes it.
             */
            enum class EventTrackingDrawerState(val key: String) {
                FULL("full"),
                PARTIAL("partial")
            }
        }
    }
}
