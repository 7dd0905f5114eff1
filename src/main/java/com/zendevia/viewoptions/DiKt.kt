/*
 * Exposes single settings of a ViewOptions object as separate dependency bindings, so consumers
 * can inject one value by type and qualifier instead of the whole options object. Each provider
 * lambda resolves ViewOptions from the node through getViewOptions, reads one field, and
 * substitutes a fixed default when that field is null. Booleans all share Boolean's object type,
 * so only the qualifier string tells them apart. A ViewOptions binding must be resolvable from the
 * same node before any of these providers run.
 */
package com.zendevia.viewoptions

import com.zendevia.common.PlayerMode
import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdOption
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaStyle
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.di.common.DiNode
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

/**
 * Resolves ViewOptions with a fresh, empty ParametersHolder. The cast throws if the node yields
 * null or another type.
 */
private fun DiNode.getViewOptions(): ViewOptions =
    provide(createKey("", ViewOptions::class.java), ParametersHolder()) as ViewOptions

/**
 * Does nothing until applied to a DiModule as its receiver, which registers every binding below.
 */
internal val viewOptionsScopedModule: DiModule.() -> Unit = {
    singleProvide(AdBadgeOption::class.java, "") {
        // Passed through without a default, so its nullability follows ViewOptions.
        getViewOptions().adBadgeOption
    }

    singleProvide(FeedResource::class.java, "") {
        getViewOptions().baseOption.feedResource ?: ViewOptions.DEFAULT_FEED_RESOURCE
    }

    singleProvide(Boolean::class.javaObjectType, "ENABLE_PIP_MODE_QUALIFIER") {
        getViewOptions().playerOption.enablePipMode ?: false
    }

    singleProvide(
        Boolean::class.javaObjectType,
        "SHARE_BUTTON_VISIBILITY_QUALIFIER"
    ) {
        getViewOptions().playerOption.showShareButton ?: true
    }

    singleProvide(
        Boolean::class.javaObjectType,
        "SHOW_FIREWORK_LOGO_QUALIFIER"
    ) {
        getViewOptions().playerOption.showFireworkLogo ?: true
    }

    singleProvide(
        Boolean::class.javaObjectType,
        "AUTO_PLAY_ON_COMPLETE_QUALIFIER"
    ) {
        getViewOptions().playerOption.autoPlayOnComplete ?: true
    }

    singleProvide(
        Boolean::class.javaObjectType,
        "MUTE_BUTTON_VISIBILITY_QUALIFIER"
    ) {
        getViewOptions().playerOption.showMuteButton ?: true
    }

    // Always shown when auto play is off; otherwise follows the player option
    singleProvide(
        Boolean::class.javaObjectType,
        "PLAY_PAUSE_BUTTON_VISIBILITY_QUALIFIER"
    ) {
        // A null enableAutoPlay makes the comparison false, so the player option decides. For
        // example, null and a null showPlayPauseButtonInReplay give true. This matches the
        // auto-play default of true below.
        getViewOptions().storyBlockOption.enableAutoPlay == false ||
                (getViewOptions().playerOption.showPlayPauseButtonInReplay ?: true)
    }

    // Always shown when auto play is off; otherwise follows the player option
    singleProvide(
        Boolean::class.javaObjectType,
        "PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER"
    ) {
        getViewOptions().storyBlockOption.enableAutoPlay == false ||
                (getViewOptions().playerOption.showPlayPauseButtonInVideo ?: true)
    }

    singleProvide(
        Boolean::class.javaObjectType,
        "SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER"
    ) {
        getViewOptions().playerOption.sdkHandleCtaButtonClick ?: true
    }
    singleProvide(
        Boolean::class.javaObjectType,
        "PLAYER_SHOW_SUBTITLE_QUALIFIER"
    ) {
        getViewOptions().playerOption.showSubtitle ?: true
    }
    singleProvide(LogoConfig::class.java, "") {
        getViewOptions().playerOption.logoConfig ?: PlayerOption.DEFAULT_LOGO_CONFIG
    }
    singleProvide(PlayerUiOption::class.java, "") {
        getViewOptions().playerOption.playerUiOption ?: PlayerOption.DEFAULT_PLAYER_UI_OPTION
    }
    singleProvide(LivestreamCountDownOption::class.java, "") {
        getViewOptions().playerOption.livestreamCountDownOption
            ?: PlayerOption.DEFAULT_LIVESTREAM_COUNT_DOWN_OPTION
    }

    singleProvide(PlayerOption::class.java, "") {
        // Binds the raw PlayerOption, whose null fields stay null, unlike the defaulted per-field
        // bindings around it.
        getViewOptions().playerOption
    }
    singleProvide(PlayerMode::class.java, "") {
        getViewOptions().playerOption.playerMode
            ?: PlayerOption.DEFAULT_PLAYER_MODE
    }
    singleProvide(
        Boolean::class.javaObjectType,
        "PLAYER_SHOW_CAPTION"
    ) {
        getViewOptions().playerOption.showCaption ?: true
    }
    singleProvide(
        String::class.java, "SHARE_BASE_URL_QUALIFIER"
    ) {
        getViewOptions().playerOption.shareBaseUrl ?: ""
    }

    singleProvide(CtaDelay::class.java ,"CTA_DELAY_QUALIFIER") {
        // With no configured delay, the value is 3.0 in the default unit type.
        getViewOptions().ctaOption.ctaDelay ?: CtaDelay(3.0f, CtaOption.DEFAULT_CTA_DELAY_UNIT_TYPE)
    }
    singleProvide(CtaStyle::class.java ,"CTA_STYLE_QUALIFIER") {
        // The fallback style is built with every argument null.
        getViewOptions().ctaOption.ctaStyle ?: CtaStyle(null, null, null, null)
    }
    singleProvide(CtaDelay::class.java ,"CTA_HIGHLIGHT_DELAY_QUALIFIER") {
        // The highlight fallback is 2.0 in the same unit type, one less than the plain delay
        // fallback.
        getViewOptions().ctaOption.ctaHighlightDelay ?: CtaDelay(2.0f, CtaOption.DEFAULT_CTA_DELAY_UNIT_TYPE)
    }
    singleProvide(CtaOption.CtaMode::class.java, "") {
        getViewOptions().ctaOption.ctaMode ?: CtaOption.DEFAULT_CTA_MODE
    }
    singleProvide(AdOption::class.java, "") {
        getViewOptions().adOption
    }
    singleProvide(Boolean::class.javaObjectType, "STORY_BLOCK_IS_SHOW_FULL_SCREEN_ICON_QUALIFIER") {
        getViewOptions().storyBlockOption.showFullScreenIcon ?: true
    }
    singleProvide(Boolean::class.javaObjectType, "STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER") {
        // Defaults to true when unset. The two play/pause bindings above treat null the same way.
        getViewOptions().storyBlockOption.enableAutoPlay ?: true
    }
}
