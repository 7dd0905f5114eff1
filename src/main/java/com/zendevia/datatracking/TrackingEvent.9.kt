package com.zendevia.datatracking

import com.zendevia.common.feed.FeedElement
import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.internal.common.CommonRequests
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.player.common.Playable
import org.json.JSONArray
import org.json.JSONObject

// This file shows part of the TrackingEvent class: its nested visitor event types and their
// payloads, which build their tracking requests during initialization.
// Members used here, declared in other parts:
//   fun initialize(vastModel: VastModel)
//   playable, playId, isRepeatable
sealed class TrackingEvent {

    sealed class VisitorEvent : TrackingEvent() {


        data class VideoClicked(
            override val playable: Playable?,
            val id: String,
            val variant: String,
            val videoPosterId: String,
            val viewPortIds: JSONArray
        ) : VisitorEvent() {

            override var playId: String? = null
            /**
             * All three visitor events here set isRepeatable to true.
             */
            override val isRepeatable: Boolean = true

            override fun initialize(vastModel: VastModel) {
                CommonRequests.addRequest(
                    trackingEvent = this,
                    eventName = EVENT_NAME
                ) {
                    (it as BasePixelEventRequest).run {

                        addProperty("_video_id", id)
                        addProperty("variant", variant)
                        addProperty("_video_poster_id", videoPosterId)
                        // Passed as a JSONArray, so the viewport ids go out as a nested array
                        // rather than a string.
                        addProperty(FIELD_VIEWPORT_VIDEO_IDS, viewPortIds)
                    }
                }
            }

            companion object {
                private const val EVENT_NAME = "feed:click_video"
                private const val FIELD_VIEWPORT_VIDEO_IDS = "_viewport_video_ids"
            }
        }

        data class ThumbnailImpression(
            val feedElements: List<FeedElement>
        ) : VisitorEvent() {

            /**
             * This event and the purchase event carry no playable or playId; both stay null unless
             * assigned later.
             */
            override var playable: Playable? = null
            override var playId: String? = null
            override val isRepeatable: Boolean = true

            /**
             * The array is built inside the request block, so the JSON is assembled only when
             * CommonRequests invokes that block.
             */
            override fun initialize(vastModel: VastModel) {
                // An empty list queues no request at all, so no impression is sent with an empty
                // videos array.
                if (feedElements.isEmpty()) {
                    return
                }

                CommonRequests.addRequest(
                    trackingEvent = this,
                    eventName = ThumbnailImpression.EVENT_NAME
                ) { pixelEventRequest ->
                    val propertyArray = extractVideoPropertyJsonArray()
                    (pixelEventRequest as BasePixelEventRequest).addProperty(
                        ThumbnailImpression.FIELD_VIDEOS,
                        propertyArray
                    )
                }
            }

            /**
             * Builds one object per feed element, in list order; two elements give a two-entry
             * array such as [{"_video_id":…,"variant":…,"_video_poster_id":…}, {…}].
             */
            private fun extractVideoPropertyJsonArray(): JSONArray {
                return JSONArray().also { jsonArray ->
                    feedElements.forEach {
                        JSONObject().also { jsonObject ->
                            jsonObject.put("_video_id", it.id)
                            jsonObject.put("variant", it.variant)
                            jsonObject.put("_video_poster_id", it.posterId)

                            jsonArray.put(jsonObject)
                        }
                    }
                }
            }

            companion object {
                private const val EVENT_NAME = "feed:create_thumbnail_impression"
                private const val FIELD_VIDEOS = "videos"
            }
        }

        sealed class Shopping : VisitorEvent() {

            data class ProductPayload(
                val productId: String,
                val productName: String,
                val unitId: String,
                val unitUrl: String,
                val unitAmount: Double,
                val currencyCode: String,
                val quantity: String,
                val variantOptions: Map<String, String>,
                val businessStoreId: String
            ) {

                /**
                 * variantOptions is wrapped in a JSONObject so it stays a nested object, for
                 * example {"size":"M"}. Quantity stays a String and unitAmount stays a Double.
                 */
                fun toMap(): Map<String, Any> = mapOf(
                    PRODUCT_ID to productId,
                    PRODUCT_NAME to productName,
                    UNIT_ID to unitId,
                    UNIT_URL to unitUrl,
                    UNIT_AMOUNT to unitAmount,
                    CURRENCY_CODE to currencyCode,
                    QUANTITY to quantity,
                    VARIANT_OPTIONS to JSONObject(variantOptions),
                    BUSINESS_STORE_ID to businessStoreId
                )

                companion object {
                    private const val PRODUCT_ID = "_product_id"
                    private const val PRODUCT_NAME = "product_name"
                    private const val UNIT_ID = "_unit_id"
                    private const val UNIT_URL = "unit_url"
                    private const val UNIT_AMOUNT = "unit_amount"
                    private const val CURRENCY_CODE = "currency_code"
                    private const val QUANTITY = "quantity"
                    private const val VARIANT_OPTIONS = "variant_options"
                    private const val BUSINESS_STORE_ID = "_business_store_id"
                }
            }

            companion object
        }


        data class TrackPurchaseEvent(
            private val orderId: String,
            private val value: Double?,
            private val currencyCode: String?,
            private val countryCode: String?,
            private val additionalInfo: Map<String, String>
        ) : VisitorEvent() {

            override var playable: Playable? = null
            override var playId: String? = null
            override val isRepeatable: Boolean = true

            override fun initialize(vastModel: VastModel) {
                // Unlike the click and impression events, this one runs the base initialization
                // before queuing its request.
                super.initialize(vastModel)

                CommonRequests.addRequest(
                    trackingEvent = this,
                    eventName = EVENT_NAME
                ) {
                    (it as BasePixelEventRequest).run {
                        // A null value, currency or country is still sent, as an empty string, so
                        // these keys are always present in the request.
                        addProperty(ORDER_ID, orderId)
                        addProperty(VALUE, value ?: "")
                        addProperty(CURRENCY, currencyCode ?: "")
                        addProperty(COUNTRY, countryCode ?: "")
                        // Caller-supplied entries are added after the fixed fields.
                        addProperties(additionalInfo)
                    }
                }
            }

            companion object {
                private const val EVENT_NAME = "user:purchase"
                private const val ORDER_ID = "order_id"
                private const val VALUE = "value"
                private const val CURRENCY = "currency"
                private const val COUNTRY = "country"
            }
        }

        companion object
    }
}
