/*
 * Wraps the option builders in a Kotlin DSL. viewOptions creates a ViewOptions.Builder, runs the
 * caller's lambda on it and then builds the result. Each nested function creates a fresh builder
 * for one sub-option, runs its lambda on that builder, builds it and passes the result to the
 * matching setter on the enclosing builder. ViewOptions.Builder accepts base, player, title, story
 * block, layout, CTA, ad and ad badge blocks. PlayerOption.Builder adds player UI, action button
 * and livestream countdown blocks. PlayerUiOption.Builder adds details, pip, playback, mute and
 * close button blocks. Because every block starts from a fresh builder, calling the same block
 * twice keeps only the second result, and fields a block leaves untouched keep that builder's
 * defaults.
 */
package com.zendevia.viewoptions

import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdOption
import com.zendevia.common.player.ActionButtonOption
import com.zendevia.common.player.CloseButtonOption
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.common.player.MuteButtonOption
import com.zendevia.common.player.PipButtonOption
import com.zendevia.common.player.PlaybackButtonOption
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.common.player.VideoDetailsOption

/**
 * Example: viewOptions { titleOptions { } } returns a ViewOptions whose title comes from an empty
 * TitleOption block and whose other seven options are the Builder defaults.
 */
fun viewOptions(block: ViewOptions.Builder.() -> Unit): ViewOptions {
    val builder = ViewOptions.Builder()
    // The lambda must run before build so that its settings reach the result.
    block(builder)
    return builder.build()
}

/**
 * Replaces the whole baseOption instead of merging with an earlier one.
 */
fun ViewOptions.Builder.baseOptions(block: BaseOption.Builder.() -> Unit) {
    val optionBuilder = BaseOption.Builder()
    block(optionBuilder)
    baseOption(optionBuilder.build())
}

fun ViewOptions.Builder.playerOptions(block: PlayerOption.Builder.() -> Unit) {
    val optionBuilder = PlayerOption.Builder()
    block(optionBuilder)
    playerOption(optionBuilder.build())
}

fun ViewOptions.Builder.titleOptions(block: TitleOption.Builder.() -> Unit) {
    val optionBuilder = TitleOption.Builder()
    block(optionBuilder)
    titleOption(optionBuilder.build())
}

fun ViewOptions.Builder.storyBlockOptions(block: StoryBlockOption.Builder.() -> Unit) {
    val optionBuilder = StoryBlockOption.Builder()
    block(optionBuilder)
    storyBlockOption(optionBuilder.build())
}

/**
 * Meant to be called inside a playerOptions block. It sets the PlayerUiOption on that
 * PlayerOption.Builder.
 */
fun PlayerOption.Builder.playerUiOptions(block: PlayerUiOption.Builder.() -> Unit) {
    val optionBuilder = PlayerUiOption.Builder()
    block(optionBuilder)
    playerUiOption(optionBuilder.build())
}

fun ViewOptions.Builder.layoutOptions(block: LayoutOption.Builder.() -> Unit) {
    val optionBuilder = LayoutOption.Builder()
    block(optionBuilder)
    layoutOption(optionBuilder.build())
}

/**
 * Builds a VideoDetailsOption and hands it to videoDetailsOption on the enclosing
 * PlayerUiOption.Builder.
 */
fun PlayerUiOption.Builder.playerDetailOptions(block: VideoDetailsOption.Builder.() -> Unit) {
    val optionBuilder = VideoDetailsOption.Builder()
    block(optionBuilder)
    videoDetailsOption(optionBuilder.build())
}

fun ViewOptions.Builder.ctaOptions(block: CtaOption.Builder.() -> Unit) {
    val optionBuilder = CtaOption.Builder()
    block(optionBuilder)
    ctaOption(optionBuilder.build())
}

fun ViewOptions.Builder.adOptions(block: AdOption.Builder.() -> Unit) {
    val optionBuilder = AdOption.Builder()
    block(optionBuilder)
    adOption(optionBuilder.build())
}

fun ViewOptions.Builder.adBadgeOptions(block: AdBadgeOption.Builder.() -> Unit) {
    val optionBuilder = AdBadgeOption.Builder()
    block(optionBuilder)
    adBadgeOption(optionBuilder.build())
}

/**
 * Each button block below targets PlayerUiOption.Builder, so it belongs inside playerUiOptions.
 */
fun PlayerUiOption.Builder.pipButtonOptions(block: PipButtonOption.Builder.() -> Unit) {
    val optionBuilder = PipButtonOption.Builder()
    block(optionBuilder)
    pipButtonOption(optionBuilder.build())
}

fun PlayerUiOption.Builder.playbackButtonOptions(block: PlaybackButtonOption.Builder.() -> Unit) {
    val optionBuilder = PlaybackButtonOption.Builder()
    block(optionBuilder)
    playbackButtonOption(optionBuilder.build())
}

fun PlayerUiOption.Builder.muteButtonOptions(block: MuteButtonOption.Builder.() -> Unit) {
    val optionBuilder = MuteButtonOption.Builder()
    block(optionBuilder)
    muteButtonOption(optionBuilder.build())
}

fun PlayerUiOption.Builder.closeButtonOptions(block: CloseButtonOption.Builder.() -> Unit) {
    val optionBuilder = CloseButtonOption.Builder()
    block(optionBuilder)
    closeButtonOption(optionBuilder.build())
}

/**
 * Unlike the button blocks above, this one attaches to PlayerOption.Builder and sits directly
 * inside playerOptions.
 */
fun PlayerOption.Builder.actionButtonOptions(block: ActionButtonOption.Builder.() -> Unit) {
    val optionBuilder = ActionButtonOption.Builder()
    block(optionBuilder)
    actionButtonOption(optionBuilder.build())
}

/**
 * Also attaches to PlayerOption.Builder. A second call replaces the earlier countdown option.
 */
fun PlayerOption.Builder.livestreamCountDownOptions(block: LivestreamCountDownOption.Builder.() -> Unit) {
    val optionBuilder = LivestreamCountDownOption.Builder()
    block(optionBuilder)
    livestreamCountDownOption(optionBuilder.build())
}
