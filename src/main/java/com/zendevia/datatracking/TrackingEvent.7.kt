package com.zendevia.datatracking

import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.internal.common.CommonRequests
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.player.common.Playable
import org.json.JSONArray
import org.json.JSONObject

sealed class TrackingEvent {
    sealed class VisitorEvent: TrackingEvent() {
        companion object;
        sealed class Shopping : VisitorEvent() {
            companion object

            data class ClickShoppingBag(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any?>
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:click_shopping_bag"
                }

                override fun initialize(model: VastModel) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            // The cast assumes CommonRequests hands this block a
                            // BasePixelEventRequest; any other request type throws
                            // ClassCastException here.
                            val request = it as BasePixelEventRequest
                            request.addProperty("player_layout", "fullscreen")
                            // feedItemPayload is added before productPayload here, the reverse of
                            // the card impression order.
                            request.addProperties(feedItemPayload)
                            request.addProperties(productPayload.toMap())
                        },
                        2
                    )
                }
            }

            data class ClickShoppingCart(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any?>
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:click_shopping_cart"
                }

                override fun initialize(model: VastModel) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            val request = it as BasePixelEventRequest
                            request.addProperty("player_layout", "fullscreen")
                            request.addProperties(feedItemPayload)
                            request.addProperties(productPayload.toMap())
                        },
                        2
                    )
                }
            }

            /**
             * productPayload is nullable here and initialize never reads it; only
             * productListPayload is sent.
             */
            data class CreateProductListItemImpression(
                override val playable: Playable?,
                override val playId: String?,
                val feedItemPayload: Map<String, Any?>,
                val productListPayload: List<Map<String, Any?>>,
                override val productPayload: ProductPayload?
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:product_list_item_impression"
                }
                override fun initialize(model: VastModel) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            val request = it as BasePixelEventRequest
                            request.addProperty("player_layout", "fullscreen")
                            // Merges the product list into the JSON already kept under event_properties, if any
                            val eventProps = if (request.properties.containsKey("event_properties")) {
                                // The stored value must be a JSON object string: a non-String
                                // throws ClassCastException and malformed JSON throws
                                // JSONException.
                                JSONObject(request.properties["event_properties"] as String)
                            } else {
                                JSONObject()
                            }
                            // Each map becomes one JSONObject in list order; an empty list still
                            // sends an empty "products" array.
                            val products = JSONArray().also { array ->
                                productListPayload
                                    .forEach { JSONObject(it).also(array::put) }
                            }
                            // Overwrites any "products" key already present in event_properties,
                            // so earlier product data is replaced, not appended.
                            eventProps.put("products", products)

                            // Written back as a string so later steps can parse and merge it the
                            // same way.
                            request.properties["event_properties"] = eventProps.toString()
                            // Feed item properties are added after event_properties is rebuilt, so
                            // the merge above sees only what was set before this block.
                            request.addProperties(feedItemPayload)
                        },
                        2
                    )
                }
            }

            data class CreateProductCardImpression(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any?>
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:create_product_card_impression"
                }

                override fun initialize(model: VastModel) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            val request = it as BasePixelEventRequest
                            request.addProperty("player_layout", "fullscreen")
                            // productPayload goes in before feedItemPayload, the reverse of the
                            // click events.
                            request.addProperties(productPayload.toMap())
                            request.addProperties(feedItemPayload)
                        },
                        2
                    )
                }
            }
        }
    }
}
