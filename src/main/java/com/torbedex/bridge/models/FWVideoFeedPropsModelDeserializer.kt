/*
 * Turns the JSON form of a feed's props into FWVideoFeedPropsModel. deserialize reads the top
 * level and hands nested objects to feedConfig, playerConfig, ctaDelay and actionButton, and to
 * the font, gradient and button-configuration deserializers. The private JSONObject helpers at the
 * end decide how each scalar is read, so a value of the wrong type may come out coerced rather
 * than null. optJSONObject and optJSONArray give null for a key whose value is not an object or
 * array, which drops that section.
 */
package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWAppearanceMode
import com.torbedex.bridge.models.enums.FWCtaDelayType
import com.torbedex.bridge.models.enums.FWPlayerStyle
import com.torbedex.bridge.models.enums.FWVideoCompleteAction
import com.torbedex.bridge.models.enums.FWVideoFeedMode
import com.torbedex.bridge.models.enums.FWVideoFeedSource
import com.torbedex.bridge.models.enums.FWVideoFeedTitlePosition
import com.torbedex.bridge.models.enums.FWVideoPlayerCTAWidth
import com.torbedex.bridge.models.enums.FWVideoPlayerLogoOption
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the props Dart gives a feed or story block. Keys are the property names; a missing or
 * null value, or an enum name not known here, leaves that field null.
 */
object FWVideoFeedPropsModelDeserializer {

    fun deserialize(json: JSONObject?): FWVideoFeedPropsModel? {
        if (json == null) return null

        // dynamicContentParams maps each key to its strings, and a key whose value is not an array
        // gets an empty list. For example, {a:[x], b:3} gives {a=[x], b=[]}.
        return FWVideoFeedPropsModel(
            source = json.stringOrNull("source")?.let(FWVideoFeedSource::fromValue),
            id = json.stringOrNull("id"),
            secondaryId = json.stringOrNull("secondaryId"),
            hashtag = json.stringOrNull("hashtag"),
            shareUrl = json.stringOrNull("shareUrl"),
            singleContentId = json.stringOrNull("singleContentId"),
            skus = json.optJSONArray("skus")?.strings(),
            dynamicContentParams = json.optJSONObject("dynamicContentParams")?.let { params ->
                params.keys().asSequence().associateWith { params.optJSONArray(it)?.strings().orEmpty() }
            },
            mode = json.stringOrNull("mode")?.let(FWVideoFeedMode::fromValue),
            feedConfig = json.optJSONObject("feedConfig")?.let(::feedConfig),
            playerConfig = json.optJSONObject("playerConfig")?.let(::playerConfig),
            adConfig = json.optJSONObject("adConfig")?.let { ad ->
                FWAdConfigurationModel(
                    vastAttributes = ad.optJSONArray("vastAttributes")?.let { array ->
                        List(array.length()) { array.optJSONObject(it) }.filterNotNull().map {
                            // Elements of vastAttributes that are not objects were already
                            // filtered out. A missing key or value stays null.
                            FWAdConfigurationModel.FWVastAttributeModel(it.stringOrNull("key"), it.stringOrNull("value"))
                        }
                    },
                    adsFetchTimeoutInSeconds = ad.intOrNull("adsFetchTimeoutInSeconds"),
                )
            },
        )
    }

    /**
     * feedConfig reads the FWVideoFeedConfigModel fields by their own names. title is present only
     * when its key holds an object.
     */
    private fun feedConfig(json: JSONObject) = FWVideoFeedConfigModel(
        backgroundColor = json.stringOrNull("backgroundColor"),
        cornerRadius = json.doubleOrNull("cornerRadius"),
        title = json.optJSONObject("title")?.let { title ->
            FWVideoFeedConfigModel.FWFeedTitleModel(
                showTitle = title.booleanOrNull("showTitle"),
                textColor = title.stringOrNull("textColor"),
                textSize = title.intOrNull("textSize"),
                numberOfLines = title.intOrNull("numberOfLines"),
                backgroundColor = title.stringOrNull("backgroundColor"),
                font = FWFontInfoModelDeserializer.fromJson(title.optJSONObject("font")),
                gradient = FWGradientDrawableModelDeserializer.fromJson(title.optJSONObject("gradient")),
            )
        },
        titlePosition = json.stringOrNull("titlePosition")?.let(FWVideoFeedTitlePosition::fromValue),
        playIcon = json.optJSONObject("playIcon")?.let {
            // The arguments are positional: visible first, then width.
            FWVideoFeedConfigModel.FWPlayIconModel(it.booleanOrNull("visible"), it.doubleOrNull("width"))
        },
        showAdBadgeOnThumbnails = json.booleanOrNull("showAdBadgeOnThumbnails"),
        autoplay = json.booleanOrNull("autoplay"),
        columnCount = json.intOrNull("columnCount"),
        itemSpacing = json.doubleOrNull("itemSpacing"),
    )

    /**
     * ctaDelay and ctaHighlightDelay share the ctaDelay reader, and actionButtonStyle and
     * cancelButtonStyle share actionButton.
     */
    private fun playerConfig(json: JSONObject) = FWVideoPlayerConfigModel(
        playerStyle = json.stringOrNull("playerStyle")?.let(FWPlayerStyle::fromValue),
        videoCompleteAction = json.stringOrNull("videoCompleteAction")?.let(FWVideoCompleteAction::fromValue),
        showShareButton = json.booleanOrNull("showShareButton"),
        ctaButtonStyle = json.optJSONObject("ctaButtonStyle")?.let {
            FWVideoPlayerConfigModel.FWCtaButtonStyleModel(
                backgroundColor = it.stringOrNull("backgroundColor"),
                fontSize = it.intOrNull("fontSize"),
                textColor = it.stringOrNull("textColor"),
                shape = it.stringOrNull("shape")?.let(FWShape::fromValue),
            )
        },
        showMuteButton = json.booleanOrNull("showMuteButton"),
        showPlaybackButton = json.booleanOrNull("showPlaybackButton"),
        showBranding = json.booleanOrNull("showBranding"),
        ctaDelay = json.optJSONObject("ctaDelay")?.let(::ctaDelay),
        ctaHighlightDelay = json.optJSONObject("ctaHighlightDelay")?.let(::ctaDelay),
        shareBaseUrl = json.stringOrNull("shareBaseUrl"),
        ctaWidth = json.stringOrNull("ctaWidth")?.let(FWVideoPlayerCTAWidth::fromValue),
        enablePictureInPicture = json.booleanOrNull("enablePictureInPicture"),
        showVideoDetailTitle = json.booleanOrNull("showVideoDetailTitle"),
        buttonConfiguration = FWPlayerButtonConfigurationDeserializer.fromJson(json.optJSONObject("buttonConfiguration")),
        videoPlayerLogoConfiguration = json.optJSONObject("videoPlayerLogoConfiguration")?.let {
            FWVideoPlayerLogoConfigurationModel(
                option = it.stringOrNull("option")?.let(FWVideoPlayerLogoOption::fromValue),
                text = it.stringOrNull("text"),
                showLogo = it.booleanOrNull("showLogo"),
            )
        },
        // Keys as FWCountdownTimerConfigurationModelSerializer writes them.
        countdownTimerConfiguration = json.optJSONObject("countdownTimerConfiguration")?.let {
            // Here the JSON key is appearance, while the field is appearanceMode.
            FWCountdownTimerConfigurationModel(
                isHidden = it.booleanOrNull("isHidden"),
                appearanceMode = it.stringOrNull("appearance")?.let(FWAppearanceMode::fromValue),
            )
        },
        actionButtonStyle = json.optJSONObject("actionButtonStyle")?.let(::actionButton),
        cancelButtonStyle = json.optJSONObject("cancelButtonStyle")?.let(::actionButton),
    )

    /**
     * An unknown type name gives a null type, but value is still read.
     */
    private fun ctaDelay(json: JSONObject) = FWVideoPlayerConfigModel.FWCtaDelayModel(
        type = json.stringOrNull("type")?.let(FWCtaDelayType::fromValue),
        value = json.doubleOrNull("value"),
    )

    private fun actionButton(json: JSONObject) = FWActionButtonModel(
        backgroundColor = json.stringOrNull("backgroundColor"),
        textColor = json.stringOrNull("textColor"),
        borderColor = json.stringOrNull("borderColor"),
        shape = json.stringOrNull("shape")?.let(FWShape::fromValue),
    )

    /**
     * getString turns a number element into its text, so 42 gives "42".
     */
    private fun JSONArray.strings(): List<String> = List(length()) { getString(it) }
}

/**
 * isNull is true for a missing key and for JSON null. Otherwise optString turns numbers into text,
 * so 5 gives "5", which the enum lookups then may not match.
 */
internal fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

/**
 * optBoolean accepts booleans and the strings "true" or "false". Any other present value gives
 * false, not null.
 */
private fun JSONObject.booleanOrNull(key: String): Boolean? = if (isNull(key)) null else optBoolean(key)

/**
 * optInt truncates numbers and parses numeric strings, so 2.7 gives 2. A non-numeric value gives
 * 0.
 */
private fun JSONObject.intOrNull(key: String): Int? = if (isNull(key)) null else optInt(key)

/**
 * optDouble yields NaN for a value it cannot convert, and NaN becomes null. So "abc" gives null
 * and "1.5" gives 1.5.
 */
private fun JSONObject.doubleOrNull(key: String): Double? =
    if (isNull(key)) null else optDouble(key).takeUnless(Double::isNaN)

