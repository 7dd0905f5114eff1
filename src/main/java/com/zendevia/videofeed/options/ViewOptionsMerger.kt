/*
 * Builds one ViewOptions from two without changing either. prioritizedMerge hands each of the
 * eight option sections to a matching merge overload. Each overload starts an empty builder for
 * that section and calls pick once per field, so the builder's setter runs only when primary or
 * fallback holds a non-null value. A field that is null in both inputs is never set and stays null
 * in the result, leaving the default to whoever reads it. The sections do not depend on each
 * other, so the order of the merge calls does not affect the result.
 */
package com.zendevia.videofeed.options

import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdOption
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.CtaOption
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.StoryBlockOption
import com.zendevia.viewoptions.TitleOption
import com.zendevia.viewoptions.ViewOptions

/**
 * Merges the options a view was given in code with those read from its XML attributes.
 */
internal object ViewOptionsMerger {

    /**
     * Field by field, a value set in [primary] wins and an unset (null) one is taken from
     * [fallback]. Nested options, such as the player's UI option, are taken whole.
     */
    fun prioritizedMerge(primary: ViewOptions, fallback: ViewOptions): ViewOptions =
        ViewOptions.Builder()
            .baseOption(merge(primary.baseOption, fallback.baseOption))
            .layoutOption(merge(primary.layoutOption, fallback.layoutOption))
            .titleOption(merge(primary.titleOption, fallback.titleOption))
            .playerOption(merge(primary.playerOption, fallback.playerOption))
            .ctaOption(merge(primary.ctaOption, fallback.ctaOption))
            .adOption(merge(primary.adOption, fallback.adOption))
            .adBadgeOption(merge(primary.adBadgeOption, fallback.adBadgeOption))
            .storyBlockOption(merge(primary.storyBlockOption, fallback.storyBlockOption))
            .build()

    /** Calls [set] with the first non-null of [primary] and [fallback], if any. */
    private inline fun <T> pick(primary: T?, fallback: T?, set: (T) -> Unit) {
        (primary ?: fallback)?.let(set)
    }

    /**
     * Only the feed resource is carried over. When both inputs lack it, the new BaseOption keeps
     * the builder's initial null.
     */
    private fun merge(p: BaseOption, f: BaseOption) = BaseOption.Builder().apply {
        pick(p.feedResource, f.feedResource) { feedResource(it) }
    }.build()

    /**
     * Each pick is decided on its own. For example, primary has columnCount 3 and no itemSpacing,
     * and fallback has columnCount 2 and itemSpacing 8; the result gets columnCount 3 and
     * itemSpacing 8. So roundedCorner can come from one input and roundedCornerRadius from the
     * other.
     */
    private fun merge(p: LayoutOption, f: LayoutOption) = LayoutOption.Builder().apply {
        pick(p.feedLayout, f.feedLayout) { feedLayout(it) }
        pick(p.columnCount, f.columnCount) { columnCount(it) }
        pick(p.backgroundColor, f.backgroundColor) { backgroundColor(it) }
        pick(p.itemSpacing, f.itemSpacing) { itemSpacing(it) }
        pick(p.roundedCorner, f.roundedCorner) { roundedCorner(it) }
        pick(p.roundedCornerRadius, f.roundedCornerRadius) { roundedCornerRadius(it) }
        pick(p.showPlayIcon, f.showPlayIcon) { showPlayIcon(it) }
        pick(p.playIconWidth, f.playIconWidth) { playIconWidth(it) }
        pick(p.feedTitlePosition, f.feedTitlePosition) { feedTitlePosition(it) }
    }.build()

    /**
     * The typeface and the background drawable are handed to the builder as they are. The result
     * therefore holds the same objects as the input that supplied them, and any change a view
     * makes to that drawable is seen through both.
     */
    private fun merge(p: TitleOption, f: TitleOption) = TitleOption.Builder().apply {
        pick(p.showFeedTitle, f.showFeedTitle) { showFeedTitle(it) }
        pick(p.feedTitleTextColor, f.feedTitleTextColor) { feedTitleTextColor(it) }
        pick(p.feedTitleBackgroundColor, f.feedTitleBackgroundColor) { feedTitleBackgroundColor(it) }
        pick(p.feedTitleTextSize, f.feedTitleTextSize) { feedTitleTextSize(it) }
        pick(p.feedTitleTextNumberOfLines, f.feedTitleTextNumberOfLines) { feedTitleTextNumberOfLines(it) }
        pick(p.feedTitleTextPadding, f.feedTitleTextPadding) { feedTitleTextPadding(it) }
        pick(p.feedTitleTextTypeface, f.feedTitleTextTypeface) { feedTitleTextTypeface(it) }
        pick(p.feedTitleBackgroundDrawable, f.feedTitleBackgroundDrawable) { feedTitleBackgroundDrawable(it) }
    }.build()

    /**
     * Seventeen fields are merged here, one pick each, in the same order as the PlayerOption
     * constructor.
     */
    private fun merge(p: PlayerOption, f: PlayerOption) = PlayerOption.Builder().apply {
        pick(p.playerMode, f.playerMode) { playerMode(it) }
        pick(p.showShareButton, f.showShareButton) { showShareButton(it) }
        pick(p.showFireworkLogo, f.showFireworkLogo) { showFireworkLogo(it) }
        pick(p.autoPlayOnComplete, f.autoPlayOnComplete) { autoPlayOnComplete(it) }
        pick(p.showMuteButton, f.showMuteButton) { showMuteButton(it) }
        pick(p.showPlayPauseButtonInReplay, f.showPlayPauseButtonInReplay) { showPlayPauseButtonInReplay(it) }
        pick(p.showPlayPauseButtonInVideo, f.showPlayPauseButtonInVideo) { showPlayPauseButtonInVideo(it) }
        // A set false counts as a value, because pick only falls through on null. Primary autoplay
        // false with fallback autoplay true gives false.
        pick(p.autoplay, f.autoplay) { autoplay(it) }
        pick(p.enablePipMode, f.enablePipMode) { enablePipMode(it) }
        pick(p.shareBaseUrl, f.shareBaseUrl) { shareBaseUrl(it) }
        pick(p.sdkHandleCtaButtonClick, f.sdkHandleCtaButtonClick) { sdkHandleCtaButtonClick(it) }
        pick(p.showSubtitle, f.showSubtitle) { showSubtitle(it) }
        pick(p.showCaption, f.showCaption) { showCaption(it) }
        pick(p.logoConfig, f.logoConfig) { logoConfig(it) }
        // A non-null primary playerUiOption hides the fallback's completely. Settings inside it
        // are not mixed with the fallback's.
        pick(p.playerUiOption, f.playerUiOption) { playerUiOption(it) }
        pick(p.livestreamCountDownOption, f.livestreamCountDownOption) { livestreamCountDownOption(it) }
        pick(p.actionButtonOption, f.actionButtonOption) { actionButtonOption(it) }
    }.build()

    /**
     * ctaDelay and ctaHighlightDelay are separate fields, so one delay can come from each input.
     */
    private fun merge(p: CtaOption, f: CtaOption) = CtaOption.Builder().apply {
        pick(p.ctaDelay, f.ctaDelay) { ctaDelay(it) }
        pick(p.ctaHighlightDelay, f.ctaHighlightDelay) { ctaHighlightDelay(it) }
        pick(p.ctaStyle, f.ctaStyle) { ctaStyle(it) }
        pick(p.ctaMode, f.ctaMode) { ctaMode(it) }
    }.build()

    /**
     * vastAttributes is picked as a single value. A non-null primary map replaces the fallback's
     * map; keys from the two maps are never combined.
     */
    private fun merge(p: AdOption, f: AdOption) = AdOption.Builder().apply {
        pick(p.vastAttributes, f.vastAttributes) { vastAttributes(it) }
        pick(p.adsFetchTimeoutInSeconds, f.adsFetchTimeoutInSeconds) { adsFetchTimeoutInSeconds(it) }
    }.build()

    /**
     * Each badge setting is picked separately, so the label can come from one input and the colors
     * from the other.
     */
    private fun merge(p: AdBadgeOption, f: AdBadgeOption) = AdBadgeOption.Builder().apply {
        pick(p.adBadgeBackColor, f.adBadgeBackColor) { adBadgeBackColor(it) }
        pick(p.adBadgeTextColor, f.adBadgeTextColor) { adBadgeTextColor(it) }
        pick(p.adBadgeLabel, f.adBadgeLabel) { adBadgeLabel(it) }
        pick(p.adBadgeIsHidden, f.adBadgeIsHidden) { adBadgeIsHidden(it) }
        pick(p.adBadgeShowOnThumbnails, f.adBadgeShowOnThumbnails) { adBadgeShowOnThumbnails(it) }
        pick(p.adBadgeTypeface, f.adBadgeTypeface) { adBadgeTypeface(it) }
    }.build()

    /**
     * Both story block flags follow the same null-only rule, so a false set in either input
     * survives unless primary sets true.
     */
    private fun merge(p: StoryBlockOption, f: StoryBlockOption) = StoryBlockOption.Builder().apply {
        pick(p.enableAutoPlay, f.enableAutoPlay) { enableAutoPlay(it) }
        pick(p.showFullScreenIcon, f.showFullScreenIcon) { showFullScreenIcon(it) }
    }.build()
}
