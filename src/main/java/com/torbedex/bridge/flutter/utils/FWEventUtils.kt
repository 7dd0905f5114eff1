/*
 * Forwards native player, feed, story block, live stream and shopping callbacks to the Flutter
 * side as method-channel calls. The object holds no state: each public sender builds an argument
 * map, often through videoPlaybackToMap or liveStreamEventToMap, and hands it to sendEvent, which
 * calls invokeMethod on the given channel. A null channel drops the event with no error. Only
 * sendCtaButtonClick and sendUpdateProductDetails pass a MethodChannel.Result, so only they can
 * receive a reply from the Dart handler.
 */
package com.torbedex.bridge.flutter.utils

import com.zendevia.common.product.Product
import com.torbedex.bridge.models.FWLiveStreamEventDetailsModel
import com.torbedex.bridge.models.FWLiveStreamMessageDetailsModel
import com.torbedex.bridge.models.FWVideoFeedItemDetailsModel
import com.torbedex.bridge.models.FWVideoPlaybackDetails
import com.torbedex.bridge.models.enums.FWEventName
import com.torbedex.bridge.models.enums.FWFeedViewEventName
import com.torbedex.bridge.models.enums.FWSDKInitSubEventName
import com.torbedex.bridge.models.enums.FWStoryBlockEventName
import com.torbedex.bridge.models.enums.FWVideoShoppingEventName
import com.torbedex.bridge.utils.FWLogUtils
import io.flutter.plugin.common.MethodChannel

internal object FWEventUtils {
    /**
     * Builds a sparse map: a key is written only when its value is non-null, and string fields
     * must also be non-blank. A null info gives an empty map, not null. For example, videoId ""
     * and duration 12 give {"duration": 12.0}, because duration is widened to Double.
     */
    private fun videoPlaybackToMap(info: FWVideoPlaybackDetails?): HashMap<String, Any?> {
        val map = hashMapOf<String, Any?>()
        info?.videoId?.let { if (it.isNotBlank()) map["videoId"] = it }
        info?.duration?.let { map["duration"] = it.toDouble() }
        info?.caption?.let { if (it.isNotBlank()) map["caption"] = it }
        // The badge is also dropped when it holds the literal text "null", not just when it is
        // blank.
        info?.badge?.let { if (it.isNotBlank() && it != "null") map["badge"] = it }
        // The nested playerSize map is added when either dimension is present, and it holds only
        // the dimensions that are present. For example, width 320 with a null height gives
        // {"playerSize": {"width": 320}}. Because the condition is true only when info is
        // non-null, the unsafe-looking info.width below compiles through smart casting.
        if (info?.width != null || info?.height != null) {
            val playerSizeMap = hashMapOf<String, Any?>()
            info.width?.let { playerSizeMap["width"] = it }
            info.height?.let { playerSizeMap["height"] = it }
            map["playerSize"] = playerSizeMap
        }
        // hasCTA and progress are copied whenever they are non-null, with no blank check.
        info?.hasCTA?.let { map["hasCTA"] = it }
        info?.progress?.let { map["progress"] = it }
        info?.ctaActionURL?.let { if (it.isNotBlank()) map["ctaActionURL"] = it }
        info?.feedId?.let { if (it.isNotBlank()) map["feedId"] = it }
        info?.videoType?.let { if (it.isNotBlank()) map["videoType"] = it }
        info?.liveStreamStatus?.let { if (it.isNotBlank()) map["liveStreamStatus"] = it }
        return map
    }

    /**
     * Follows the same sparse rule as videoPlaybackToMap, writing only non-blank strings. A null
     * model gives an empty map.
     */
    private fun liveStreamEventToMap(info: FWLiveStreamEventDetailsModel?): HashMap<String, Any?> {
        val method = hashMapOf<String, Any?>()
        info?.id?.let { if (it.isNotBlank()) method["id"] = it }
        info?.feedId?.let { if (it.isNotBlank()) method["feedId"] = it }
        info?.videoType?.let { if (it.isNotBlank()) method["videoType"] = it }
        info?.liveStreamStatus?.let { if (it.isNotBlank()) method["liveStreamStatus"] = it }
        return method
    }

    /**
     * This is the single point where events leave the object. With a null channel the safe call
     * skips invokeMethod, so a supplied result is never completed.
     */
    private fun sendEvent(
        channel: MethodChannel?,
        method: String,
        arguments: Map<String, Any?>?,
        result: MethodChannel.Result? = null
    ) {
        channel?.invokeMethod(method, arguments, result)
    }

    /**
     * The reason falls back to "initFailed". The name and reason are nested under "error", and
     * that key is the only thing separating this payload from the empty-map success event, because
     * both use the SDKInit method.
     */
    fun sendInitFailedEvent(channel: MethodChannel?, reason: String?) {
        val args = mapOf(
            "error" to mapOf(
                "name" to FWSDKInitSubEventName.InitFailed.rawValue,
                "reason" to (reason ?: "initFailed")
            )
        )
        FWLogUtils.log { args.toString() }
        sendEvent(
            channel = channel,
            method = FWEventName.SDKInit.rawValue,
            arguments = args
        )
    }

    /**
     * Success sends an empty map rather than null, so it has no "error" key.
     */
    fun sendSdkInitEvent(channel: MethodChannel?) {
        sendEvent(
            channel = channel,
            method = FWEventName.SDKInit.rawValue,
            arguments = hashMapOf<String, Any?>()
        )
    }

    fun sendVideoFeedLoadFailedEvent(
        channel: MethodChannel?,
        name: String?,
        reason: String?,
        action: String?
    ) {
        // Name and reason fall back to fixed defaults. The "action" key is always present, even
        // when its value is null.
        val args = mapOf(
            "name" to (name ?: "VideoFeedLoadFailed"),
            "reason" to (reason ?: "VideoFeedLoadFailed"),
            "action" to action
        )
        FWLogUtils.log { args.toString() }
        // The failure goes out under the VideoFeedLoadFinished method. The success sender below
        // uses the same method with null arguments, so the two are told apart only by whether
        // arguments are present.
        sendEvent(
            channel = channel,
            method = FWFeedViewEventName.VideoFeedLoadFinished.rawValue,
            arguments = args
        )
    }

    fun sendVideoFeedLoadFinishedEvent(channel: MethodChannel?) {
        sendEvent(
            channel = channel,
            method = FWFeedViewEventName.VideoFeedLoadFinished.rawValue,
            arguments = null
        )
    }

    fun sendVideoFeedEmpty(channel: MethodChannel?) {
        sendEvent(
            channel = channel,
            method = FWFeedViewEventName.VideoFeedEmpty.rawValue,
            arguments = null
        )
    }

    fun sendVideoFeedGetFeedId(channel: MethodChannel?, feedId: String?) {
        // The "feedId" key is always sent, even when feedId is null.
        val args = mapOf("feedId" to feedId)
        sendEvent(
            channel = channel,
            method = FWFeedViewEventName.VideoFeedGetFeedId.rawValue,
            arguments = args
        )
    }

    fun sendStoryBlockLoadFailedEvent(
        channel: MethodChannel?,
        name: String?,
        reason: String?
    ) {
        // Name and reason fall back to "StoryBlockLoadFailed". The map is sent under
        // StoryBlockLoadFinished, which matches the null-argument success event in the same way as
        // the video feed pair.
        val args = mapOf(
            "name" to (name ?: "StoryBlockLoadFailed"),
            "reason" to (reason ?: "StoryBlockLoadFailed")
        )
        FWLogUtils.log { args.toString() }
        sendEvent(
            channel = channel,
            method = FWStoryBlockEventName.StoryBlockLoadFinished.rawValue,
            arguments = args
        )
    }

    fun sendStoryBlockLoadFinishedEvent(channel: MethodChannel?) {
        sendEvent(
            channel = channel,
            method = FWStoryBlockEventName.StoryBlockLoadFinished.rawValue,
            arguments = null
        )
    }

    fun sendStoryBlockEmpty(channel: MethodChannel?) {
        sendEvent(
            channel = channel,
            method = FWStoryBlockEventName.StoryBlockEmpty.rawValue,
            arguments = null
        )
    }

    fun sendStoryBlockGetFeedId(channel: MethodChannel?, feedId: String?) {
        // The "feedId" key is present even when feedId is null.
        val args = mapOf("feedId" to feedId)
        sendEvent(
            channel = channel,
            method = FWStoryBlockEventName.StoryBlockGetFeedId.rawValue,
            arguments = args
        )
    }

    fun sendStoryBlockPdpVisibilityChange(channel: MethodChannel?, visible: Boolean) {
        val args = hashMapOf("visible" to visible)
        sendEvent(
            channel = channel,
            method = FWStoryBlockEventName.StoryBlockPdpVisibilityChange.rawValue,
            arguments = args
        )
    }

    fun sendVideoFeedClick(channel: MethodChannel?, event: FWVideoFeedItemDetailsModel) {
        // Unlike the playback map, every key here is always present and may carry null. Only index
        // and duration are defaulted, each to 0. The whole map is wrapped under "info".
        val eventInfo = mapOf(
            "index" to (event.index ?: 0),
            "id" to event.id,
            "duration" to (event.duration ?: 0),
            "source" to event.source,
            "title" to event.title,
            "playlistGroup" to event.playlistGroup,
            "playlist" to event.playlist,
            "channel" to event.channel,
            "feedId" to event.feedId,
            "videoType" to event.videoType,
            "liveStreamStatus" to event.liveStreamStatus,
            "dynamicContentParameters" to event.dynamicContentParameters
        )
        val args = mapOf("info" to eventInfo)
        sendEvent(
            channel = channel,
            method = FWEventName.VideoFeedClick.rawValue,
            arguments = args
        )
    }

    fun sendVideoPlaybackEvent(
        channel: MethodChannel?,
        eventName: String?,
        event: FWVideoPlaybackDetails?
    ) {
        // eventName is forwarded as given, possibly null. "info" is always a map, empty when event
        // is null.
        val args = hashMapOf(
            "eventName" to eventName,
            "info" to videoPlaybackToMap(event)
        )
        sendEvent(
            channel = channel,
            method = FWEventName.VideoPlayback.rawValue,
            arguments = args
        )
    }

    fun sendLiveStreamEvent(channel: MethodChannel?, eventName: String?, event: FWLiveStreamEventDetailsModel?) {
        // The live stream details become a sparse map, empty when event is null.
        val args = hashMapOf(
            "eventName" to eventName,
            "info" to liveStreamEventToMap(event)
        )
        sendEvent(
            channel = channel,
            method = FWEventName.LiveStream.rawValue,
            arguments = args
        )
    }

    fun sendLiveStreamChatEvent(channel: MethodChannel?, eventName: String?, message: FWLiveStreamMessageDetailsModel?, liveStream: FWLiveStreamEventDetailsModel?) {
        // The message map is typed Any, so it only accepts non-null values. Blank fields are
        // skipped, and a null message gives an empty map. The liveStream key uses the same sparse
        // conversion as sendLiveStreamEvent.
        val args = hashMapOf(
            "eventName" to eventName,
            "message" to hashMapOf<String, Any>().apply {
                message?.messageId?.let { if(it.isNotBlank()) put("messageId", it) }
                message?.username?.let { if(it.isNotBlank()) put("username", it) }
                message?.text?.let { if(it.isNotBlank()) put("text", it) }
            },
            "liveStream" to liveStreamEventToMap(liveStream)
        )
        sendEvent(
            channel = channel,
            method = FWEventName.LiveStreamChat.rawValue,
            arguments = args
        )
    }

    fun sendCtaButtonClick(
        channel: MethodChannel?,
        productId: String?,
        unitId: String?,
        url: String?,
        video: FWVideoPlaybackDetails?,
        callbackId: String?,
        result: MethodChannel.Result?
    ) {
        // The id, url and callback fields are passed through even when null. Only the video is
        // reduced to a sparse map. The result is forwarded so that the Dart handler's reply,
        // success or error, reaches the caller.
        val args = hashMapOf(
            "productId" to productId,
            "unitId" to unitId,
            "url" to url,
            "callbackId" to callbackId,
            "video" to videoPlaybackToMap(video),
        )
        sendEvent(
            channel = channel,
            method = FWVideoShoppingEventName.CtaButtonClick.rawValue,
            arguments = args,
            result = result
        )
    }

    fun sendProductClick(channel: MethodChannel?, ctaActionUrl: String?, productId: String?, unitId: String?, video: FWVideoPlaybackDetails?){
        // The url is defaulted to "" so the key never carries null, while productId and unitId may
        // still be null.
        val args = hashMapOf(
            "url" to (ctaActionUrl ?: ""),
            "productId" to productId,
            "unitId" to unitId,
            "video" to videoPlaybackToMap(video)
        )
        sendEvent(
            channel = channel,
            method = FWVideoShoppingEventName.ProductClick.rawValue,
            arguments = args
        )
    }

    fun sendUpdateProductDetails(channel: MethodChannel?, products: List<Product>?, video: FWVideoPlaybackDetails?, result: MethodChannel.Result?) {
        // Only each product's id is sent, in list order. A null products list becomes an empty
        // list. The result is forwarded so the caller can get the Dart reply.
        val args = hashMapOf(
            "productIds" to (products?.map { it.id } ?: emptyList()),
            "video" to videoPlaybackToMap(video)
        )
        sendEvent(
            channel = channel,
            method = FWVideoShoppingEventName.UpdateProductDetails.rawValue,
            arguments = args,
            result = result
        )
    }

    fun sendCustomCtaClick(channel: MethodChannel?, ctaActionUrl: String?, video: FWVideoPlaybackDetails?) {
        // Unlike the product-click senders, the url here is not defaulted and may be sent as null.
        sendEvent(
            channel = channel,
            method = FWEventName.CustomCTAClick.rawValue,
            arguments = mapOf(
                "url" to ctaActionUrl,
                "video" to videoPlaybackToMap(video)
            )
        )
    }

    /**
     * Only the sparse video map is sent. A null video gives {"video": {}}.
     */
    fun sendCartIconClick(channel: MethodChannel?, video: FWVideoPlaybackDetails?) {
        sendEvent(
            channel = channel,
            method = FWVideoShoppingEventName.ClickCartIcon.rawValue,
            arguments = hashMapOf(
                "video" to videoPlaybackToMap(video),
            )
        )
    }

    fun sendCustomProductCardTap(channel: MethodChannel?, ctaActionUrl: String?, productId: String?, unitId: String?, video: FWVideoPlaybackDetails?) {
        // This follows the same shape as sendProductClick: a url defaulted to "", nullable ids and
        // a sparse video map. Only the method name differs.
        val args = hashMapOf(
            "url" to (ctaActionUrl ?: ""),
            "productId" to productId,
            "unitId" to unitId,
            "video" to videoPlaybackToMap(video),
        )
        sendEvent(
            channel = channel,
            method = FWVideoShoppingEventName.CustomProductCardTap.rawValue,
            arguments = args
        )
    }

    fun sendCustomLinkButtonClick(
        channel: MethodChannel?,
        url: String?,
        productId: String?,
        unitId: String?,
        video: FWVideoPlaybackDetails?
    ) {
        // The url defaults to "", while productId and unitId pass through as given. The video is
        // sent in the same sparse form as the other shopping events.
        val args = hashMapOf(
            "url" to (url ?: ""),
            "productId" to productId,
            "unitId" to unitId,
            "video" to videoPlaybackToMap(video),
        )
        sendEvent(
            channel = channel,
            method = FWVideoShoppingEventName.CustomLinkButtonClick.rawValue,
            arguments = args
        )
    }
}
