package com.torbedex.bridge.flutter.handler

import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.bus.FwAnalyticCallable
import com.zendevia.bus.FwBusFactory
import com.torbedex.bridge.flutter.models.FWLiveStreamModuleCallMethod
import com.torbedex.bridge.flutter.utils.FWEventUtils
import com.torbedex.bridge.models.FWLiveStreamMessageDetailsModel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The live_stream_module channel: init subscribes to the SDK's livestream events, which then go to
 * Dart as liveStream (joined, left, like) and liveStreamChat (a sent message) events.
 */
class FWLiveStreamModuleHandler(private val channel: MethodChannel) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (FWLiveStreamModuleCallMethod.values().firstOrNull { it.rawValue == call.method }) {
            FWLiveStreamModuleCallMethod.Init -> FwBusFactory.createReadOnly().register(this)
            null -> return result.notImplemented()
        }
        result.success(null)
    }

    /** The event's name for Dart is its case name, e.g. userJoined. */
    @FwAnalyticCallable
    fun onLivestreamEvent(event: LivestreamAnalyticEvent) {
        val eventName = event.javaClass.simpleName.replaceFirstChar { it.lowercase() }
        if (event is LivestreamAnalyticEvent.UserSentChatMessage) {
            val message = FWLiveStreamMessageDetailsModel(event.messageId, event.username, event.messageText)
            FWEventUtils.sendLiveStreamChatEvent(channel, eventName, message, event.videoInfo.toLiveStreamDetails())
        } else {
            FWEventUtils.sendLiveStreamEvent(channel, eventName, event.videoInfo.toLiveStreamDetails())
        }
    }
}
