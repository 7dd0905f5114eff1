/*
 * Checks the bridge between Dart and the SDK under Robolectric. Props given as nested maps are
 * deserialized and turned into ViewOptions, SDK events are sent over method channels and recorded
 * by a messenger, and the provider declared in the manifest tracks activities. Each test builds
 * its own activity, messenger or provider. The first test also sets a global ad badge config,
 * which its ad badge assertions depend on.
 */
package com.torbedex.bridge

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Typeface
import com.torbedex.bridge.flutter.models.FWChannelName
import com.torbedex.bridge.flutter.utils.FWEventUtils
import com.torbedex.bridge.models.FWAdBadgeConfigModel
import com.torbedex.bridge.models.FWVideoFeedPropsModelDeserializer
import com.torbedex.bridge.models.FWVideoPlaybackDetails
import com.torbedex.bridge.models.enums.FWBadgeTextType
import com.torbedex.bridge.utils.FWConfigUtil
import com.torbedex.bridge.utils.FWGlobalDataUtil
import com.zendevia.common.PlayerMode
import com.zendevia.common.Theme
import com.zendevia.common.ad.AdBadgeTextType
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.widget.Shape
import com.zendevia.viewoptions.CtaOption
import com.zendevia.viewoptions.LogoConfig
import io.flutter.plugin.common.MethodChannel
import io.flutter.standin.StandInMessenger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The xhdpi qualifier gives density 2. The dp-to-pixel expectations in the first test rely on
 * that.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class FlutterBridgeTest {

    @Test
    fun propsFromDartBecomeTheViewOptionsTheSdkReads() {
        // An activity is needed because buildViewOptions takes one, for example to load the custom
        // font asset.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set before the options are built. The props map carries no badge label or text color, so
        // the expected AD label and white text come only from this global.
        FWGlobalDataUtil.adBadgeConfigModel = FWAdBadgeConfigModel(FWBadgeTextType.Ad, textColor = "#FFFFFF")
        val props = mapOf(
            "source" to "playlist", "id" to "ch1", "secondaryId" to "pl1", "mode" to "grid",
            "feedConfig" to mapOf(
                "cornerRadius" to 6, "columnCount" to 3, "itemSpacing" to 8, "showAdBadgeOnThumbnails" to true,
                "playIcon" to mapOf("visible" to false, "width" to 20),
                "title" to mapOf("showTitle" to true, "numberOfLines" to 7,
                    "font" to mapOf("isCustom" to true, "typefaceName" to "monospace")),
            ),
            "playerConfig" to mapOf(
                "playerStyle" to "fit", "videoCompleteAction" to "loop", "enablePictureInPicture" to true,
                "ctaWidth" to "compact", "ctaButtonStyle" to mapOf("backgroundColor" to "#FF0000", "shape" to "oval"),
                "ctaDelay" to mapOf("type" to "percentage", "value" to 0.2),
                "videoPlayerLogoConfiguration" to mapOf("option" to "creator", "text" to "Maker"),
                "countdownTimerConfiguration" to mapOf("isHidden" to false, "appearance" to "dark"),
            ),
            "adConfig" to mapOf("vastAttributes" to listOf(mapOf("key" to "k", "value" to "v"), mapOf("key" to " ")),
                "adsFetchTimeoutInSeconds" to 5),
        )

        // JSONObject turns the nested maps and lists into JSON objects and arrays.
        // buildViewOptions returns a builder, so build is called here.
        val options = FWConfigUtil.buildViewOptions(activity, FWVideoFeedPropsModelDeserializer.deserialize(JSONObject(props))).build()

        // source playlist, together with id ch1 and secondaryId pl1, becomes a Playlist resource
        // for channel ch1 and playlist pl1.
        assertEquals(FeedResource.Playlist(channelId = "ch1", playlistId = "pl1"), options.baseOption.feedResource)
        with(options.layoutOption) {
            assertEquals(FeedLayout.GRID, feedLayout)
            // mode grid with columnCount 3 gives a three-column grid.
            assertEquals(3, columnCount)
            // dp to pixels at density 2; the item spacing is halved.
            assertEquals(12, roundedCornerRadius)
            // itemSpacing 8 dp doubles to 16 px at density 2, then is halved back to 8.
            assertEquals(8, itemSpacing)
            // The play icon width of 20 dp times density 2 gives 40 px. visible false becomes
            // showPlayIcon false.
            assertEquals(40, playIconWidth)
            assertEquals(false, showPlayIcon)
        }
        assertEquals(true, options.titleOption.showFeedTitle)
        // The numberOfLines of 7 in the props is expected to leave this field unset.
        assertNull(options.titleOption.feedTitleTextNumberOfLines)
        // The custom font is the asset named by the typeface.
        assertNotEquals(Typeface.DEFAULT, options.titleOption.feedTitleTextTypeface)
        with(options.playerOption) {
            // playerStyle fit maps to FIT_MODE.
            assertEquals(PlayerMode.FIT_MODE, playerMode)
            // videoCompleteAction loop gives autoPlayOnComplete false, so a finished video plays
            // again instead of moving on.
            assertEquals(false, autoPlayOnComplete)
            assertEquals(true, enablePipMode)
            // Logo option creator with text Maker gives a CreatorLogo that is visible, because the
            // props do not hide it.
            assertEquals(LogoConfig.Logo.CreatorLogo(text = "Maker", visible = true), logoConfig)
            assertEquals(false, livestreamCountDownOption!!.isHidden)
            // countdownTimerConfiguration with isHidden false and appearance dark maps to a shown
            // countdown with the DARK theme.
            assertEquals(Theme.DARK, livestreamCountDownOption!!.theme)
        }
        with(options.ctaOption) {
            // ctaWidth compact maps to CtaMode.COMPACT, and ctaButtonStyle shape oval maps to
            // SHAPE_OVAL.
            assertEquals(CtaOption.CtaMode.COMPACT, ctaMode)
            assertEquals(Shape.SHAPE_OVAL, ctaStyle!!.shape)
            // The six-digit hex color has no alpha, so it is read as fully opaque, giving
            // 0xFFFF0000.
            assertEquals(0xFFFF0000.toInt(), ctaStyle!!.backgroundColor)
            // A percentage delay keeps the fraction 0.2 as 0.2f, not 20.
            assertEquals(CtaDelay(0.2f, CtaDelayUnit.PERCENTAGE), ctaDelay)
        }
        with(options.adBadgeOption) {
            assertEquals(true, adBadgeShowOnThumbnails)
            // Both values trace back to the global set at the top: the Ad text type becomes AD,
            // and #FFFFFF becomes 0xFFFFFFFF.
            assertEquals(AdBadgeTextType.AD, adBadgeLabel)
            assertEquals(0xFFFFFFFF.toInt(), adBadgeTextColor)
        }
        // The second vastAttributes entry has a blank key and no value, and only the k to v pair
        // is expected to remain.
        assertEquals(mapOf("k" to "v"), options.adOption.vastAttributes)
        // adsFetchTimeoutInSeconds passes through unchanged as 5.
        assertEquals(5, options.adOption.adsFetchTimeoutInSeconds)
    }

    @Test
    fun sdkEventsReachDartAsTheirMethodsWithTheirArguments() {
        // Every message sent toward Dart through this messenger is later read back from toDart, in
        // send order.
        val messenger = StandInMessenger()
        // The blank caption and the badge string null are expected to be dropped from the map sent
        // to Dart. width is expected to appear nested under playerSize, as expectedVideo shows.
        val video = FWVideoPlaybackDetails(videoId = "v1", duration = 12.5, caption = " ", badge = "null",
            width = 720, hasCTA = true, progress = 3.0, feedId = "f1")
        val expectedVideo = mapOf("videoId" to "v1", "duration" to 12.5, "playerSize" to mapOf("width" to 720),
            "hasCTA" to true, "progress" to 3.0, "feedId" to "f1")

        FWEventUtils.sendVideoPlaybackEvent(MethodChannel(messenger, FWChannelName.TorbeDexModule.rawValue), "started", video)
        // Holds Dart's reply to the CTA call. It stays null until success runs on the Result
        // below.
        var dartReply: Any? = null
        FWEventUtils.sendCtaButtonClick(MethodChannel(messenger, FWChannelName.FireworkShoppingModule.rawValue),
            "p1", "u1", "https://shop/p1", video, "cb1", object : MethodChannel.Result {
                override fun success(result: Any?) { dartReply = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = Unit
                override fun notImplemented() = Unit
            })

        // Destructuring expects exactly the two sends above, with the playback event first.
        val (playback, cta) = messenger.toDart
        // Each event is expected on the channel named by its FWChannelName value, playback on one
        // and the CTA click on the shopping one.
        assertEquals("fw.fondor.channel/firework_sdk_module", playback.channel)
        assertEquals("videoPlayback", playback.call.method)
        // A playback event travels as method videoPlayback, with the event name and the video map
        // as its arguments.
        assertEquals(mapOf("eventName" to "started", "info" to expectedVideo), playback.call.arguments)
        assertEquals("fw.fondor.channel/shopping_module", cta.channel)
        assertEquals("ctaButtonClick", cta.call.method)
        assertEquals(mapOf("productId" to "p1", "unitId" to "u1", "url" to "https://shop/p1", "callbackId" to "cb1",
            "video" to expectedVideo), cta.call.arguments)
        // Replies the way Dart would. The reply must reach the Result passed to
        // sendCtaButtonClick, which stores it in dartReply.
        cta.success(mapOf("handled" to true))
        assertEquals(mapOf("handled" to true), dartReply)
    }

    @Test
    fun initializationProviderGivesTheResumedActivity() {
        // As Android does before Application.onCreate: the provider the manifest declares is created.
        val app = RuntimeEnvironment.getApplication()
        // single throws unless the manifest declares exactly one provider.
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers!!.single()
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(declared.name) as Class<ContentProvider>, declared.authority)
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // The provider created above is expected to be reachable here, so getInstance should be
        // non-null.
        val provider = FWInitializationProvider.getInstance()!!

        // With two activities resumed in turn, the later one is current. Pausing the earlier one
        // changes nothing, and pausing the current one leaves no resumed activity.
        assertSame(second.get(), provider.resumedActivity)
        first.pause()
        assertSame(second.get(), provider.resumedActivity)
        second.pause()
        assertNull(provider.resumedActivity)
        // mainActivity keeps the first activity created, even after that activity has been paused.
        assertSame(first.get(), provider.mainActivity)
    }
}
