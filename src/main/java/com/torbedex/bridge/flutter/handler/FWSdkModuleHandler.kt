/*
 * Answers the SDK module channel. onMethodCall matches the method name to an FWSdkModuleCallMethod
 * by rawValue, runs the matching SDK or FWGlobalDataUtil action, and replies success(null) unless
 * the branch has already replied. Init and MarkInitCalled register this handler on the SDK's
 * read-only bus. onPlayerEvent and onCtaClick then receive events and send them to Dart on the
 * same channel the calls arrive on. They are gated by the global flags that Dart sets through this
 * channel.
 */
package com.torbedex.bridge.flutter.handler

import android.app.Activity
import android.content.Context
import com.zendevia.analyticsevents.cta.CtaButtonClickAnalyticsEvent
import com.zendevia.analyticsevents.player.PlayerLifecycleAnalyticsEvent
import com.zendevia.bus.FwAnalyticCallable
import com.zendevia.bus.FwBusFactory
import com.zendevia.common.SdkStateHolder
import com.zendevia.sdk.FwTrackingLevel
import com.zendevia.sdk.PlayerLaunchResult
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.torbedex.bridge.flutter.models.FWSdkModuleCallMethod
import com.torbedex.bridge.flutter.utils.FWEventUtils
import com.torbedex.bridge.models.FWAdBadgeConfigModel
import com.torbedex.bridge.models.FWFontInfoModelDeserializer
import com.torbedex.bridge.models.FWVideoFeedPropsModelDeserializer
import com.torbedex.bridge.models.enums.FWBadgeTextType
import com.torbedex.bridge.utils.FWConfigUtil
import com.torbedex.bridge.utils.FWGlobalDataUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Locale
import org.json.JSONObject

/**
 * The firework_sdk_module channel: Dart's calls reach the SDK's facade and the bridge's global
 * settings; once init is called, playback events (when enabled) and custom CTA clicks (when the CTA
 * is handled by Dart) go to Dart on the same channel.
 */
class FWSdkModuleHandler(
    private val context: Context,
    private val channel: MethodChannel,
    private val activity: () -> Activity?,
) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // An unknown method name matches no case and gets notImplemented. Each branch that neither
        // returns nor throws falls through to the single success(null) at the end, so each call is
        // answered once.
        when (FWSdkModuleCallMethod.values().firstOrNull { it.rawValue == call.method }) {
            FWSdkModuleCallMethod.Init -> {
                // Whether the SDK started reaches Dart later, as an init or init-failed event
                // carrying the error's class name. The call itself is answered with success(null)
                // straight away.
                FwBusFactory.createReadOnly().register(this)
                val config = TorbeDexConfig.Builder(context).clientId(call.argument<String>("clientId") ?: "")
                // userId is applied only when Dart sends one.
                call.argument<String>("userId")?.let(config::userId)
                TorbeDex.init(config.build(), onSuccess = { FWEventUtils.sendSdkInitEvent(channel) },
                    onError = { FWEventUtils.sendInitFailedEvent(channel, it.javaClass.simpleName) })
            }
            // The host app started the SDK itself: Dart hears the SDK's state.
            FWSdkModuleCallMethod.MarkInitCalled -> if (SdkStateHolder.isSdkInitialized()) {
                FwBusFactory.createReadOnly().register(this)
                FWEventUtils.sendSdkInitEvent(channel)
            } else {
                FWEventUtils.sendInitFailedEvent(channel, null)
            }
            FWSdkModuleCallMethod.OpenVideoPlayer -> {
                @Suppress("UNCHECKED_CAST")
                val props = FWVideoFeedPropsModelDeserializer.deserialize(JSONObject(call.arguments as Map<String, Any?>))
                // Options are built in the attached activity when there is one, otherwise in the
                // application context.
                val launch = TorbeDex.startPlayer(FWConfigUtil.buildViewOptions(activity() ?: context, props).build())
                // Returning here stops the failure from also being answered with success.
                if (launch is PlayerLaunchResult.Failure) return result.error("openVideoPlayerFailed", launch.message, null)
            }
            // A null argument clears the share base URL.
            FWSdkModuleCallMethod.SetShareBaseURL -> FWGlobalDataUtil.shareBaseUrl = call.arguments as String?
            FWSdkModuleCallMethod.SetAdBadgeConfiguration -> FWGlobalDataUtil.adBadgeConfigModel = FWAdBadgeConfigModel(
                badgeTextType = call.argument<String>("badgeTextType")?.let(FWBadgeTextType::fromValue),
                backgroundColor = call.argument<String>("backgroundColor"),
                textColor = call.argument<String>("textColor"),
                font = call.argument<Map<String, Any?>>("font")?.let { FWFontInfoModelDeserializer.fromJson(JSONObject(it)) },
            )
            // Only a Boolean true enables this flag, and the next line's flag the same way; null
            // or any other value, such as the string true, turns it off.
            FWSdkModuleCallMethod.SetCustomCTAClickEnabled -> FWGlobalDataUtil.ctaHandledExternally = call.arguments == true
            FWSdkModuleCallMethod.SetVideoPlaybackEventEnabled -> FWGlobalDataUtil.videoPlaybackEventEnabled = call.arguments == true
            // A tag such as fr-CA becomes that locale; a null argument falls back to the default
            // locale.
            FWSdkModuleCallMethod.ChangeAppLanguage ->
                TorbeDex.changeAppLanguage((call.arguments as String?)?.let(Locale::forLanguageTag) ?: Locale.getDefault())
            // value arrives as whatever number type the codec decoded, e.g. an Integer 20, and
            // becomes 20.0. A missing additionalInfo becomes an empty map.
            FWSdkModuleCallMethod.TrackPurchase -> TorbeDex.shopping.trackPurchase(
                orderId = call.argument<String>("orderId") ?: "",
                value = call.argument<Number>("value")?.toDouble(),
                currencyCode = call.argument<String>("currencyCode"),
                countryCode = call.argument<String>("countryCode"),
                additionalInfo = call.argument<Map<String, String>>("additionalInfo") ?: mutableMapOf(),
            )
            // Dart names the levels all, essentialOnly and none.
            FWSdkModuleCallMethod.SetDataTrackingLevel -> TorbeDex.trackingLevel =
                FwTrackingLevel.values().first { it.name.replace("_", "").equals(call.arguments as String, ignoreCase = true) }
            null -> return result.notImplemented()
        }
        result.success(null)
    }

    /** A playback event goes to Dart under its case name, e.g. started, with the progress it has. */
    @FwAnalyticCallable
    fun onPlayerEvent(event: PlayerLifecycleAnalyticsEvent) {
        // Playback events are dropped unless Dart has enabled them with
        // SetVideoPlaybackEventEnabled.
        if (!FWGlobalDataUtil.videoPlaybackEventEnabled) return
        // Read by reflection because only some event classes have a getProgress method; for the
        // rest, progress stays null.
        val progress = event.javaClass.methods.firstOrNull { it.name == "getProgress" }?.invoke(event) as Double?
        val eventName = event.javaClass.simpleName.removePrefix("On").replaceFirstChar { it.lowercase() }
        // A class named OnStarted loses its prefix and its first capital, giving started. The
        // progress is copied into the playback details, which are null when the event has no video
        // info.
        FWEventUtils.sendVideoPlaybackEvent(channel, eventName, event.videoInfo?.toPlaybackDetails()?.copy(progress = progress))
    }

    @FwAnalyticCallable
    fun onCtaClick(event: CtaButtonClickAnalyticsEvent) {
        // A CTA click goes to Dart only after Dart has asked to handle CTAs itself.
        if (FWGlobalDataUtil.ctaHandledExternally) {
            FWEventUtils.sendCustomCtaClick(channel, event.actionUrl, event.videoInfo.toPlaybackDetails())
        }
    }
}
