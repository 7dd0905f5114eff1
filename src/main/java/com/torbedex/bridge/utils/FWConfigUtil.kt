/*
 * Converts a bridge-side video feed props model into a ViewOptions.Builder, and mixes in global ad
 * badge, share URL and CTA-handling settings read from FWGlobalDataUtil. buildViewOptions gets a
 * fresh sub-builder for each option group. It fills them from the model's source, feed config,
 * player config and ad config, then nests the player UI, action button and livestream countdown
 * options into the player option before assembling the result. Private helpers turn color strings
 * into ints through FWColorUtil, convert sizes with FWCommonUtil, resolve drawable names to
 * resource ids and map font models to Typeface objects. Most input fields are applied only when
 * present and valid, so absent or rejected values leave each builder's own default in place.
 */
package com.torbedex.bridge.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import com.zendevia.common.PlayerMode
import com.zendevia.common.Theme
import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdBadgeTextType
import com.zendevia.common.ad.AdOption
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.cta.CtaStyle
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.FeedTitlePosition
import com.zendevia.common.player.ActionButtonOption
import com.zendevia.common.player.CloseButtonOption
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.common.player.MuteButtonOption
import com.zendevia.common.player.PipButtonOption
import com.zendevia.common.player.PlaybackButtonOption
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.common.player.VideoDetailsOption
import com.zendevia.common.widget.ActionButton
import com.zendevia.common.widget.Shape
import com.zendevia.common.widget.WidgetImage
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.CtaOption
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.LogoConfig
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.TitleOption
import com.zendevia.viewoptions.ViewOptions
import com.torbedex.bridge.FWInitializationProvider
import com.torbedex.bridge.models.FWAdConfigurationModel
import com.torbedex.bridge.models.FWButtonInfoModel
import com.torbedex.bridge.models.FWFontInfoModel
import com.torbedex.bridge.models.FWShape
import com.torbedex.bridge.models.FWVideoFeedPropsModel
import com.torbedex.bridge.models.enums.FWAppearanceMode
import com.torbedex.bridge.models.enums.FWBadgeTextType
import com.torbedex.bridge.models.enums.FWCtaDelayType
import com.torbedex.bridge.models.enums.FWGradientDrawableOrientation
import com.torbedex.bridge.models.enums.FWPlayerStyle
import com.torbedex.bridge.models.enums.FWSystemTypeface
import com.torbedex.bridge.models.enums.FWVideoCompleteAction
import com.torbedex.bridge.models.enums.FWVideoFeedMode
import com.torbedex.bridge.models.enums.FWVideoFeedSource
import com.torbedex.bridge.models.enums.FWVideoFeedTitlePosition
import com.torbedex.bridge.models.enums.FWVideoPlayerCTAWidth
import com.torbedex.bridge.models.enums.FWVideoPlayerLogoOption

/**
 * Holds no fields, so nothing carries over between calls: every buildViewOptions call starts from
 * new builders. buildViewOptions is the only public entry point.
 */
object FWConfigUtil {

    // region Builder Creators

    private fun createLayoutOptionBuilder(): LayoutOption.Builder {
        // The resumed activity comes from the initialization provider. If there is no provider
        // instance or no resumed activity, a plain builder is returned, and the play icon width
        // and item spacing presets below are not applied.
        val activity = FWInitializationProvider.getInstance()?.resumedActivity
            ?: return LayoutOption.Builder()
        return LayoutOption.Builder().apply {
            // These are presets only. buildViewOptions overrides playIconWidth and itemSpacing
            // when the feed config supplies them, and the config item spacing is halved after
            // conversion while this preset of 4 is not.
            playIconWidth(FWCommonUtil.toPixels(36f, activity))

            itemSpacing(FWCommonUtil.toPixels(4f, activity))
        }
    }

    private fun createTitleOptionBuilder(): TitleOption.Builder = TitleOption.Builder()
    /**
     * Picture-in-picture starts disabled. Only an explicit enablePictureInPicture value in the
     * player config changes it later.
     */
    private fun createPlayerOptionBuilder(): PlayerOption.Builder = PlayerOption.Builder().enablePipMode(false)
    /**
     * The remaining creators return builders with no preset values, so the SDK defaults apply
     * until buildViewOptions sets something.
     */
    private fun createPlayerUiOptionBuilder(): PlayerUiOption.Builder = PlayerUiOption.Builder()
    private fun createVideoDetailsOptionBuilder(): VideoDetailsOption.Builder = VideoDetailsOption.Builder()
    private fun createCloseButtonOptionBuilder(): CloseButtonOption.Builder = CloseButtonOption.Builder()
    private fun createPipButtonOptionBuilder(): PipButtonOption.Builder = PipButtonOption.Builder()
    private fun createMuteButtonOptionBuilder(): MuteButtonOption.Builder = MuteButtonOption.Builder()
    private fun createPlaybackButtonOptionBuilder(): PlaybackButtonOption.Builder = PlaybackButtonOption.Builder()
    private fun createBaseOptionBuilder(): BaseOption.Builder = BaseOption.Builder()
    private fun createAdBadgeOptionBuilder(): AdBadgeOption.Builder = AdBadgeOption.Builder()
    private fun createCtaOptionBuilder(): CtaOption.Builder = CtaOption.Builder()
    private fun createAdOptionBuilder(): AdOption.Builder = AdOption.Builder()
    private fun createLivestreamCountDownOptionBuilder(): LivestreamCountDownOption.Builder = LivestreamCountDownOption.Builder()
    private fun createActionButtonOptionBuilder(): ActionButtonOption.Builder = ActionButtonOption.Builder()

    // endregion

    // region Conversion Helpers

    @SuppressLint("DiscouragedApi")
    private fun resolveDrawableResId(context: Context, imageName: String?): Int? {
        // Null, empty or whitespace-only names return null before any resource lookup is
        // attempted.
        if (imageName.isNullOrBlank()) return null
        return try {
            // The drawable is looked up by name in the app's own package, not in a library
            // package. An unknown name (id 0) or any exception becomes null.
            context.resources.getIdentifier(imageName, "drawable", context.packageName).takeIf { it != 0 }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * A missing font model or a missing typefaceName returns null, so callers skip their typeface
     * setter.
     */
    private fun resolveTypeface(context: Context, font: FWFontInfoModel?): Typeface? {
        val typefaceName = font?.typefaceName ?: return null

        // Only isCustom == true loads from assets, using the enum's rawValue as the asset path. A
        // null isCustom is treated like false and falls through to the system typefaces.
        return if (font.isCustom == true) {
            Typeface.createFromAsset(context.assets, typefaceName.rawValue)
        } else {
            // Any value other than the four listed here maps to Typeface.DEFAULT.
            when (typefaceName) {
                FWSystemTypeface.DefaultBold -> Typeface.DEFAULT_BOLD
                FWSystemTypeface.SansSerif -> Typeface.SANS_SERIF
                FWSystemTypeface.Serif -> Typeface.SERIF
                FWSystemTypeface.Monospace -> Typeface.MONOSPACE
                else -> Typeface.DEFAULT
            }
        }
    }

    private fun createWidgetImage(
        context: Context,
        buttonInfo: FWButtonInfoModel?
    ): WidgetImage? {
        // Returns null when there is no button model or the drawable name does not resolve. A tint
        // color without a usable drawable is therefore dropped too.
        if (buttonInfo == null) return null
        val resId = resolveDrawableResId(context, buttonInfo.imageName) ?: return null
        // A null or blank color gives a null tint, so the drawable is shown with its own colors.
        val tint = buttonInfo.color?.takeIf { it.isNotBlank() }?.let { FWColorUtil.parseColor(it) }
        return WidgetImage(drawableRes = resId, tintColor = tint)
    }

    private fun buildVastAttributes(
        vastAttributes: List<FWAdConfigurationModel.FWVastAttributeModel>?
    ): Map<String, String>? {
        // A null list returns null, but an empty list returns an empty map, so the two cases reach
        // vastAttributes differently.
        if (vastAttributes == null) return null
        val map = mutableMapOf<String, String>()
        for (attribute in vastAttributes) {
            // Entries with a null or blank key or value are skipped. A duplicate key keeps the
            // later value: [("a","1"), ("a","2"), ("b"," ")] becomes {a=2}.
            val key = attribute.key?.takeIf { it.isNotBlank() } ?: continue
            val value = attribute.value?.takeIf { it.isNotBlank() } ?: continue
            map[key] = value
        }
        return map
    }

    // endregion

    fun buildViewOptions(context: Context?, videoFeedPropsModel: FWVideoFeedPropsModel?): ViewOptions.Builder {
        // A null context or model returns an empty builder, with no sub-option attached at all.
        if (context == null) return ViewOptions.Builder()
        if (videoFeedPropsModel == null) return ViewOptions.Builder()
        // All fifteen builders are created up front because several are only built and attached
        // near the end, after other sections have written into them.
        val layoutOptionBuilder = createLayoutOptionBuilder()
        val titleOptionBuilder = createTitleOptionBuilder()
        val playerOptionBuilder = createPlayerOptionBuilder()
        val playerUiOptionBuilder = createPlayerUiOptionBuilder()
        val videoDetailsOptionBuilder = createVideoDetailsOptionBuilder()
        val closeButtonOptionBuilder = createCloseButtonOptionBuilder()
        val pipButtonOptionBuilder = createPipButtonOptionBuilder()
        val muteButtonOptionBuilder = createMuteButtonOptionBuilder()
        val playbackButtonOptionBuilder = createPlaybackButtonOptionBuilder()
        val baseOptionBuilder = createBaseOptionBuilder()
        val adBadgeOptionBuilder = createAdBadgeOptionBuilder()
        val ctaOptionBuilder = createCtaOptionBuilder()
        val adOptionBuilder = createAdOptionBuilder()
        val livestreamCountDownOptionBuilder = createLivestreamCountDownOptionBuilder()
        val actionButtonOptionBuilder = createActionButtonOptionBuilder()
        // BaseOption

        when(videoFeedPropsModel.source) {
            // Each source branch sets a feed resource only when the ids it needs are present.
            // Otherwise, or for a source not listed, feedResource is never called on the base
            // builder.
            FWVideoFeedSource.Discover -> baseOptionBuilder.feedResource(FeedResource.Discovery)
            FWVideoFeedSource.Channel -> {
                videoFeedPropsModel.id?.let {
                    baseOptionBuilder.feedResource(FeedResource.Channel(channelId = it))
                }
            }
            // Missing dynamicContentParams become an empty HashMap, so a dynamic content feed is
            // still set as long as id exists.
            FWVideoFeedSource.DynamicContent -> {
                videoFeedPropsModel.id?.let {
                    baseOptionBuilder.feedResource(FeedResource.DynamicContent(
                        channelId = it, parameters = videoFeedPropsModel.dynamicContentParams ?: hashMapOf()
                    ))
                }
            }
            // A null or blank hashtag falls back to a plain channel feed. For example, id "c1"
            // with hashtag "  " gives Channel("c1").
            FWVideoFeedSource.HashtagPlaylist -> {
                videoFeedPropsModel.id?.let {
                    // The hashtag!! below is reached only after this non-blank check, so it cannot
                    // be null there.
                    if (videoFeedPropsModel.hashtag.isNullOrBlank()) {
                        baseOptionBuilder.feedResource(FeedResource.Channel(channelId = it))
                    } else {
                        baseOptionBuilder.feedResource(FeedResource.ChannelHashtag(
                            channelId = it, hashtagFilterExpression = videoFeedPropsModel.hashtag!!
                        ))
                    }
                }
            }
            // Both ids are required: id is the channel and secondaryId is the playlist. If either
            // is null, no feed resource is set.
            FWVideoFeedSource.Playlist -> {
                videoFeedPropsModel.id?.let { channelId ->
                    videoFeedPropsModel.secondaryId?.let { playlistId ->
                        baseOptionBuilder.feedResource(FeedResource.Playlist(
                            channelId = channelId, playlistId = playlistId
                        ))
                    }
                }
            }
            // Share URL feeds read only shareUrl and ignore id.
            FWVideoFeedSource.ShareUrl -> {
                videoFeedPropsModel.shareUrl?.let {
                    baseOptionBuilder.feedResource(FeedResource.ShareUrl(
                        url = it
                    ))
                }
            }
            // Missing skus become an empty product list. The feed is still set whenever id is
            // present.
            FWVideoFeedSource.Sku -> {
                videoFeedPropsModel.id?.let {
                    baseOptionBuilder.feedResource(
                        FeedResource.Sku(
                            channelId = it, productIds = videoFeedPropsModel.skus ?: listOf()
                        )
                    )
            }
            }
            // Single content feeds use singleContentId, not id.
            FWVideoFeedSource.SingleContent -> {
                videoFeedPropsModel.singleContentId?.let {
                    baseOptionBuilder.feedResource(FeedResource.SingleContent(
                        contentId = it
                    ))
                }
            }
            else -> {}
        }

        // LayoutOption
        when(videoFeedPropsModel.mode) {
            // A null or unlisted mode leaves the layout builder's default feed layout.
            FWVideoFeedMode.Row -> layoutOptionBuilder.feedLayout(FeedLayout.HORIZONTAL)
            FWVideoFeedMode.Column -> layoutOptionBuilder.feedLayout(FeedLayout.VERTICAL)
            FWVideoFeedMode.Grid -> layoutOptionBuilder.feedLayout(FeedLayout.GRID)
            else -> {}
        }

        // When feedConfig is null, every config?. chain below is skipped. For cornerRadius, zero
        // still turns rounding on with a zero radius, while negative values are skipped entirely.
        val config = videoFeedPropsModel.feedConfig

        // backgroundColor
        config?.backgroundColor?.takeIf { it.isNotBlank() }?.let {
            // Blank strings are skipped before parsing, so only non-blank text reaches
            // FWColorUtil.
            layoutOptionBuilder.backgroundColor(FWColorUtil.parseColor(it))
        }

        // cornerRadius
        config?.cornerRadius?.takeIf { it >= 0 }?.let { cornerRadius ->
            layoutOptionBuilder.roundedCorner(true)
                .roundedCornerRadius(FWCommonUtil.toPixels(cornerRadius, context))
        }

        // TitleOption
        val feedConfigModel = config?.title
        // Title settings are applied only when the feed config carries a title model. Each field
        // inside is checked on its own.
        if (feedConfigModel != null) {
            val showTitle = feedConfigModel.showTitle
            val textColor = feedConfigModel.textColor
            val textSize = feedConfigModel.textSize
            val numberOfLines = feedConfigModel.numberOfLines
            val backgroundColor = feedConfigModel.backgroundColor
            // The typeface is resolved even when showTitle is false, and a custom font asset is
            // still loaded in that case.
            val typeface = resolveTypeface(context, feedConfigModel.font)
            if (showTitle != null){
                titleOptionBuilder.showFeedTitle(showTitle)
            }
            if (!textColor.isNullOrBlank()) {
                titleOptionBuilder.feedTitleTextColor(FWColorUtil.parseColor(textColor))
            }
            // Sizes of zero or less are ignored. Positive sizes go through toSpPixels before
            // reaching the builder.
            if (textSize != null && textSize > 0) {
                titleOptionBuilder.feedTitleTextSize(FWCommonUtil.toSpPixels(textSize, context))
            }
            // Only 1 to 5 lines are accepted. For example, 0 or 6 leaves the builder's default
            // line count.
            if (numberOfLines != null && numberOfLines in 1..5) {
                titleOptionBuilder.feedTitleTextNumberOfLines(numberOfLines)
            }
            if (typeface != null) {
                titleOptionBuilder.feedTitleTextTypeface(typeface)
            }
            // A flat background color and the gradient drawable below can both be passed to the
            // builder in the same call.
            if (!backgroundColor.isNullOrBlank()) {
                titleOptionBuilder.feedTitleBackgroundColor(FWColorUtil.parseColor(backgroundColor))
            }

            // A gradient needs both an orientation and at least one color. If either is missing,
            // nothing is set.
            feedConfigModel.gradient?.let { gradient ->
                val orientation = gradient.orientation
                val colors = gradient.colors
                if (orientation != null && !colors.isNullOrEmpty()) {
                    // Each bridge orientation maps to the same-named GradientDrawable orientation.
                    // Any other value falls back to LEFT_RIGHT.
                    val gradientOrientation = when (orientation) {
                        FWGradientDrawableOrientation.TOP_BOTTOM -> GradientDrawable.Orientation.TOP_BOTTOM
                        FWGradientDrawableOrientation.TR_BL -> GradientDrawable.Orientation.TR_BL
                        FWGradientDrawableOrientation.RIGHT_LEFT -> GradientDrawable.Orientation.RIGHT_LEFT
                        FWGradientDrawableOrientation.BR_TL -> GradientDrawable.Orientation.BR_TL
                        FWGradientDrawableOrientation.BOTTOM_TOP -> GradientDrawable.Orientation.BOTTOM_TOP
                        FWGradientDrawableOrientation.BL_TR -> GradientDrawable.Orientation.BL_TR
                        FWGradientDrawableOrientation.LEFT_RIGHT -> GradientDrawable.Orientation.LEFT_RIGHT
                        FWGradientDrawableOrientation.TL_BR -> GradientDrawable.Orientation.TL_BR
                        else -> GradientDrawable.Orientation.LEFT_RIGHT
                    }
                    // Colors are parsed in list order. ["#FF0000", "#0000FF"] becomes a two-int
                    // array that runs from red to blue along the chosen orientation.
                    val gradientColors = colors.map { FWColorUtil.parseColor(it) }.toIntArray()

                    titleOptionBuilder.feedTitleBackgroundDrawable(
                        GradientDrawable(gradientOrientation, gradientColors)
                    )
                }
            }
        }

        // TitlePosition
        when (config?.titlePosition) {
            // A null feed config or title position leaves the layout's default position.
            FWVideoFeedTitlePosition.Nested -> layoutOptionBuilder.feedTitlePosition(FeedTitlePosition.NESTED)
            FWVideoFeedTitlePosition.Stacked -> layoutOptionBuilder.feedTitlePosition(FeedTitlePosition.STACKED)
            else -> {}
        }

        // PlayIcon
        config?.playIcon?.let { playIcon ->
            layoutOptionBuilder.showPlayIcon(playIcon.visible != false)

            // The play icon is shown unless visible is explicitly false, so a null visible still
            // shows it. A negative width is ignored and the 36 preset stays.
            playIcon.width?.takeIf { it >= 0 }?.let { width ->
                layoutOptionBuilder.playIconWidth(
                    FWCommonUtil.toPixels(width, context)
                )
            }
        }

        // Ad Badge show on thumbnail
        config?.showAdBadgeOnThumbnails?.let { showBadge ->
            adBadgeOptionBuilder.adBadgeShowOnThumbnails(showBadge)
        }

        // AdBadgeOption
        val adBadgeModel = FWGlobalDataUtil.adBadgeConfig()
        // Ad badge styling comes from the global config, not from the feed props, and its result
        // is dereferenced without a null check. The thumbnail flag set just above comes from the
        // feed config and goes to the same builder.
        val adBadgeType = adBadgeModel.badgeTextType
        val adBackgroundColorString = adBadgeModel.backgroundColor
        val adBadgeTextColorString = adBadgeModel.textColor
        val adBadgeTypeface = resolveTypeface(context, adBadgeModel.font)

        // Any other badge text type leaves the builder's default label.
        when(adBadgeType) {
            FWBadgeTextType.Ad -> adBadgeOptionBuilder.adBadgeLabel(AdBadgeTextType.AD)
            FWBadgeTextType.Sponsored -> adBadgeOptionBuilder.adBadgeLabel(AdBadgeTextType.SPONSORED)
            else -> {}
        }

        // Blank color strings are skipped here, just as they are for the feed colors.
        if (!adBackgroundColorString.isNullOrBlank())
            adBadgeOptionBuilder.adBadgeBackColor(FWColorUtil.parseColor(adBackgroundColorString))

        if (!adBadgeTextColorString.isNullOrBlank())
            adBadgeOptionBuilder.adBadgeTextColor(FWColorUtil.parseColor(adBadgeTextColorString))

        if (adBadgeTypeface != null)
            adBadgeOptionBuilder.adBadgeTypeface(adBadgeTypeface)


        // PlayerOption
        // Autoplay
        config?.autoplay?.let {
            // Autoplay is set only when the config value is present. Both true and false are
            // passed through.
            playerOptionBuilder.autoplay(it)
        }

        // Share Base Url
        FWGlobalDataUtil.globalShareBaseUrl()?.let {
            // The global share URL is written first so that the per-feed value set just below
            // replaces it on the same builder.
            playerOptionBuilder.shareBaseUrl(it)
        }
        // Override global share base url
        videoFeedPropsModel.playerConfig?.shareBaseUrl?.let {
            // After this override, the SDK is told to handle CTA clicks itself only when
            // FWGlobalDataUtil reports that CTA clicks are not handled externally. That flag is
            // always set.
            playerOptionBuilder.shareBaseUrl(it)
        }

        // CTA
        playerOptionBuilder.sdkHandleCtaButtonClick(!FWGlobalDataUtil.isCtaHandledExternally())

        // Column Count
        config?.columnCount?.let { columnCount ->
            if (columnCount > 0)
                // Counts of zero or less are ignored.
                layoutOptionBuilder.columnCount(columnCount = columnCount)
        }

        // Item Spacing
        config?.itemSpacing?.let { itemSpacing ->
            if (itemSpacing >= 0)
                // Zero is accepted. The converted pixel value is halved, so a spacing whose
                // conversion is 24 is passed as 12.
                layoutOptionBuilder.itemSpacing(
                    itemSpacing = FWCommonUtil.toPixels(itemSpacing, context) / 2
                )
        }

        // When the player config is null, every setting below that reads it is skipped. The action
        // button, player UI and livestream options are still built and attached with their
        // defaults.
        val viewPlayerConfig = videoFeedPropsModel.playerConfig

        // Player Style (PlayerMode.FIT_MODE or PlayerMode.FULL_BLEED_MODE)
        when(viewPlayerConfig?.playerStyle) {
            // A null or unlisted style leaves the default player mode.
            FWPlayerStyle.Fit -> playerOptionBuilder.playerMode(PlayerMode.FIT_MODE)
            FWPlayerStyle.Full -> playerOptionBuilder.playerMode(PlayerMode.FULL_BLEED_MODE)
            else -> {}
        }

        // Video Complete Action
        when(viewPlayerConfig?.videoCompleteAction) {
            // Loop disables moving on after a video completes, and AdvanceToNext enables it. Other
            // values leave the default.
            FWVideoCompleteAction.Loop -> playerOptionBuilder.autoPlayOnComplete(false)
            FWVideoCompleteAction.AdvanceToNext -> playerOptionBuilder.autoPlayOnComplete(true)
            else -> {}
        }

        // Show Share Button
        viewPlayerConfig?.showShareButton?.let { showShareButton ->
            playerOptionBuilder.showShareButton(show = showShareButton)
        }

        // Enable PIP
        viewPlayerConfig?.enablePictureInPicture?.let { enablePipMode ->
            playerOptionBuilder.enablePipMode(enable = enablePipMode)
        }

        // CTA Width (Compact, SizeToFit, FullWidth)
        when(viewPlayerConfig?.ctaWidth) {
            // Each CTA width maps to the matching CtaMode. A null or unlisted width leaves the CTA
            // mode unset.
            FWVideoPlayerCTAWidth.FullWidth -> {
                ctaOptionBuilder.ctaMode(CtaOption.CtaMode.FULL_WIDTH)
            }

            FWVideoPlayerCTAWidth.Compact -> {
                ctaOptionBuilder.ctaMode(CtaOption.CtaMode.COMPACT)
            }

            FWVideoPlayerCTAWidth.SizeToFit -> {
                ctaOptionBuilder.ctaMode(CtaOption.CtaMode.SIZE_TO_FIT)
            }

            else -> {}
        }

        // CTA Button Style
        val ctaButtonUIModel = viewPlayerConfig?.ctaButtonStyle
        // A CtaStyle is set whenever the style model exists, even if every field inside resolves
        // to null. A null field presumably leaves that part of the CTA style to the SDK.
        if (ctaButtonUIModel != null) {
            val bgColor = ctaButtonUIModel.backgroundColor
                ?.takeIf { it.isNotBlank() }
                ?.let { FWColorUtil.parseColor(it) }
            // The font size must be positive and is converted with toSpPixels. Zero or negative
            // sizes become null.
            val textSizePx = ctaButtonUIModel.fontSize
                ?.takeIf { it > 0 }
                ?.let { FWCommonUtil.toSpPixels(it, context) }
            val textColor = ctaButtonUIModel.textColor
                ?.takeIf { it.isNotBlank() }
                ?.let { FWColorUtil.parseColor(it) }

            // Only ROUND_RECTANGLE and OVAL map to a shape. Any other value passes a null shape.
            val shape = when (ctaButtonUIModel.shape) {
                FWShape.ROUND_RECTANGLE -> Shape.SHAPE_ROUND_RECTANGLE
                FWShape.OVAL -> Shape.SHAPE_OVAL
                else -> null
            }

            ctaOptionBuilder.ctaStyle(CtaStyle(
                shape = shape,
                backgroundColor = bgColor,
                textColor = textColor,
                textSize = textSizePx
            ))
        }

        val actionButtonUIModel = viewPlayerConfig?.actionButtonStyle
        // The action button style is the only one here that carries a border color.
        if (actionButtonUIModel != null) {
            val backgroundColor = actionButtonUIModel.backgroundColor
                ?.takeIf { it.isNotBlank() }
                ?.let { FWColorUtil.parseColor(it) }

            val textColor = actionButtonUIModel.textColor
                ?.takeIf { it.isNotBlank() }
                ?.let { FWColorUtil.parseColor(it) }

            val borderColor = actionButtonUIModel.borderColor
                ?.takeIf { it.isNotBlank() }
                ?.let { FWColorUtil.parseColor(it) }

            val shape = when (actionButtonUIModel.shape) {
                FWShape.ROUND_RECTANGLE -> Shape.SHAPE_ROUND_RECTANGLE
                FWShape.OVAL -> Shape.SHAPE_OVAL
                else -> null
            }
            actionButtonOptionBuilder.actionButton(ActionButton(backgroundColor, textColor, shape, borderColor))
        }


        val cancelButtonUIModel = viewPlayerConfig?.cancelButtonStyle
        // The cancel button is built from the same kind of model but with three arguments, so no
        // border color is passed for it.
        if (cancelButtonUIModel != null) {
            val backgroundColor = cancelButtonUIModel.backgroundColor
                ?.takeIf { it.isNotBlank() }
                ?.let { FWColorUtil.parseColor(it) }

            val textColor = cancelButtonUIModel.textColor
                ?.takeIf { it.isNotBlank() }
                ?.let { FWColorUtil.parseColor(it) }

            val shape = when (cancelButtonUIModel.shape) {
                FWShape.ROUND_RECTANGLE -> Shape.SHAPE_ROUND_RECTANGLE
                FWShape.OVAL -> Shape.SHAPE_OVAL
                else -> null
            }
            actionButtonOptionBuilder.cancelButton(ActionButton(backgroundColor, textColor, shape))
        }

        // Built only after both button styles are applied. It is attached even when neither style
        // was given.
        playerOptionBuilder.actionButtonOption(actionButtonOptionBuilder.build())

        // CTA Delay
        val ctaDelay = viewPlayerConfig?.ctaDelay
        // A delay is set only when both value and a known type are present. For example,
        // Percentage with 25 becomes CtaDelay(25f, PERCENTAGE), and Constant with 3 becomes 3
        // seconds.
        if (ctaDelay != null) {
             ctaDelay.value?.let { value->
                when(ctaDelay.type){
                    FWCtaDelayType.Constant ->{
                        ctaOptionBuilder.ctaDelay(ctaDelay = CtaDelay(
                            delay = value.toFloat(),
                            unit = CtaDelayUnit.SECONDS
                        ))
                    }

                    FWCtaDelayType.Percentage -> ctaOptionBuilder.ctaDelay(
                        CtaDelay(
                            delay = value.toFloat(),
                            unit = CtaDelayUnit.PERCENTAGE
                        )
                    )

                    else -> {}
                }
            }

        }

        // CTA Highlight Delay
        val highlightCtaDelay = viewPlayerConfig?.ctaHighlightDelay
        // Uses the same type-to-unit mapping as the CTA delay, but goes to the separate highlight
        // setter.
        if (highlightCtaDelay != null) {
            highlightCtaDelay.value?.let { value->
                when(highlightCtaDelay.type){
                    FWCtaDelayType.Constant ->{
                        ctaOptionBuilder.ctaHighlightDelay(ctaDelay = CtaDelay(
                            delay = value.toFloat(),
                            unit = CtaDelayUnit.SECONDS
                        ))
                    }

                    FWCtaDelayType.Percentage -> ctaOptionBuilder.ctaHighlightDelay(
                        CtaDelay(
                            delay = value.toFloat(),
                            unit = CtaDelayUnit.PERCENTAGE
                        )
                    )

                    else -> {}
                }
            }
        }

        // Show mute button
        viewPlayerConfig?.showMuteButton?.let { showMuteButton ->
            playerOptionBuilder.showMuteButton(showMuteButton)
        }

        // The showPlaybackButton flag controls the play/pause button in replay through
        // showPlayPauseButtonInReplay.
        viewPlayerConfig?.showPlaybackButton?.let {
            showPlaybackButton -> playerOptionBuilder.showPlayPauseButtonInReplay(
                showPlayPauseButtonInReplay = showPlaybackButton
            )
        }

        // Show Branding
        viewPlayerConfig?.showBranding?.let { showBranding ->
            playerOptionBuilder.showFireworkLogo(showLogo = showBranding)
        }

        // Show Title
        viewPlayerConfig?.showVideoDetailTitle?.let { showVideoTitle->
            videoDetailsOptionBuilder.showCaption(showVideoTitle)
        }

        // The icon setters below run unconditionally. A null button configuration, a missing
        // button entry or an unresolvable drawable name passes a null icon.
        val buttonConfigModel = viewPlayerConfig?.buttonConfiguration

        // Video Detail Button Icon
        videoDetailsOptionBuilder.buttonIcon(createWidgetImage(context, buttonConfigModel?.videoDetailButton))
        // Close Button Option
        closeButtonOptionBuilder.icon(createWidgetImage(context, buttonConfigModel?.closeButton))
        // PIP Button Option
        pipButtonOptionBuilder.icon(createWidgetImage(context, buttonConfigModel?.pipButton))
        // Mute Button
        muteButtonOptionBuilder
            .muteIcon(createWidgetImage(context, buttonConfigModel?.muteButton))
            .unmuteIcon(createWidgetImage(context, buttonConfigModel?.unmuteButton))
        // Play Pause Button
        playbackButtonOptionBuilder
            .playIcon(createWidgetImage(context, buttonConfigModel?.playButton))
            .pauseIcon(createWidgetImage(context, buttonConfigModel?.pauseButton))


        // Each button sub-option is built only after all of its icons have been set above, then
        // attached to the player UI option.
        playerUiOptionBuilder.videoDetailsOption(videoDetailsOptionBuilder.build())
        playerUiOptionBuilder.closeButtonOption(closeButtonOptionBuilder.build())
        playerUiOptionBuilder.pipButtonOption(pipButtonOptionBuilder.build())
        playerUiOptionBuilder.muteButtonOption(muteButtonOptionBuilder.build())
        playerUiOptionBuilder.playbackButtonOption(playbackButtonOptionBuilder.build())

        // The player UI option has to be built after all five sub-options are attached to it.
        playerOptionBuilder.playerUiOption(playerUiOptionBuilder.build())

        // Ad Config
        videoFeedPropsModel.adConfig?.let { adConfig ->
            adOptionBuilder.vastAttributes(vastAttributes = buildVastAttributes(adConfig.vastAttributes))

            // Whenever an ad config exists, its VAST attributes are passed even if the helper
            // returns null. The timeout is forwarded as given, with no range check.
            adConfig.adsFetchTimeoutInSeconds?.let { timeout ->
                adOptionBuilder.adsFetchTimeoutInSeconds(timeoutInSeconds = timeout)
            }
        }

        // CreatorLogo Option
        viewPlayerConfig?.videoPlayerLogoConfiguration.let { logoConfig ->
            val option = logoConfig?.option
            // This block uses .let without ?., so it runs even when the player config is null. In
            // that case option and text are null and no logo config is set.
            val text = logoConfig?.text
            // Visibility defaults to true when showLogo is missing.
            val showLogo = logoConfig?.showLogo ?: true

            // A logo is set only for Creator or ChannelAggregator with non-blank text. For
            // example, Creator with text "" sets nothing.
            if ((option == FWVideoPlayerLogoOption.Creator) && !text.isNullOrBlank()) {
                playerOptionBuilder.logoConfig(
                    logoConfig = LogoConfig.Logo.CreatorLogo(
                        text = text,
                        visible = showLogo,
                    )
                )
            } else if ((option == FWVideoPlayerLogoOption.ChannelAggregator) && !text.isNullOrBlank()) {
                playerOptionBuilder.logoConfig(
                    logoConfig = LogoConfig.Logo.AggregatorLogo(
                        text = text,
                        visible = showLogo
                    )
                )
            }
        }

        // Livestream Countdown Option
        viewPlayerConfig?.countdownTimerConfiguration.let { countdownConfig ->
            val appearanceMode = countdownConfig?.appearanceMode
            // The countdown is hidden by default when the config or the flag is missing, so it
            // shows only when isHidden is explicitly false.
            val isHidden = countdownConfig?.isHidden ?: true

            // isHidden is applied on every call, even when there is no countdown config at all.
            livestreamCountDownOptionBuilder.isHidden(isHidden)

            // Light and Dark map to the matching Theme. Any other value leaves the default theme.
            when(appearanceMode) {
                FWAppearanceMode.Light -> livestreamCountDownOptionBuilder.theme(Theme.LIGHT)
                FWAppearanceMode.Dark -> livestreamCountDownOptionBuilder.theme(Theme.DARK)
                else -> {}
            }
        }

        // The livestream option is attached last, before the player option is built just below.
        playerOptionBuilder.livestreamCountDownOption(livestreamCountDownOptionBuilder.build())

        // Assembles the seven built option groups into a new builder. It is returned unbuilt, so
        // the caller can add settings before calling build.
        return ViewOptions.Builder()
            .layoutOption(layoutOptionBuilder.build())
            .titleOption(titleOptionBuilder.build())
            .playerOption(playerOptionBuilder.build())
            .baseOption(baseOptionBuilder.build())
            .adBadgeOption(adBadgeOptionBuilder.build())
            .ctaOption(ctaOptionBuilder.build())
            .adOption(adOptionBuilder.build())
    }
}
