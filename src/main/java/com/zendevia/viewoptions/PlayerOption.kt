/*
 * Carries the fullscreen player's settings as seventeen nullable values, each set through Builder
 * and fixed by build. A null means the caller set nothing for that field. Setters store one value
 * and return the builder, so calls chain in any order, and a repeated call for the same field
 * overwrites the earlier value. The companion holds default values for the mode, logo, UI option
 * and countdown option. The last two are built from their own builders with nothing set.
 */
package com.zendevia.viewoptions

import com.zendevia.common.PlayerMode
import com.zendevia.common.player.ActionButtonOption
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.common.player.PlayerUiOption

/**
 * The fullscreen player opened from a view: how videos fit, which buttons show, what happens when
 * a video ends, sharing, picture-in-picture and the look of its widgets. Unset (null) fields take
 * the player's defaults. [autoplay] plays the focused feed item muted in the feed itself.
 */
class PlayerOption private constructor(
    val playerMode: PlayerMode?,
    val showShareButton: Boolean?,
    val showFireworkLogo: Boolean?,
    val autoPlayOnComplete: Boolean?,
    val showMuteButton: Boolean?,
    val showPlayPauseButtonInReplay: Boolean?,
    val showPlayPauseButtonInVideo: Boolean?,
    val autoplay: Boolean?,
    val enablePipMode: Boolean?,
    val shareBaseUrl: String?,
    val sdkHandleCtaButtonClick: Boolean?,
    val showSubtitle: Boolean?,
    val showCaption: Boolean?,
    val logoConfig: LogoConfig?,
    val playerUiOption: PlayerUiOption?,
    val livestreamCountDownOption: LivestreamCountDownOption?,
    val actionButtonOption: ActionButtonOption?,
) {
    /**
     * Fields start null, and no setter accepts null. Once a field is set it can only be replaced;
     * to leave it unset, start a new Builder.
     */
    class Builder {
        private var playerMode: PlayerMode? = null
        private var showShareButton: Boolean? = null
        private var showFireworkLogo: Boolean? = null
        private var autoPlayOnComplete: Boolean? = null
        private var showMuteButton: Boolean? = null
        private var showPlayPauseButtonInReplay: Boolean? = null
        private var showPlayPauseButtonInVideo: Boolean? = null
        private var autoplay: Boolean? = null
        private var enablePipMode: Boolean? = null
        /**
         * Kept as a plain string. Nothing here checks its form.
         */
        private var shareBaseUrl: String? = null
        private var sdkHandleCtaButtonClick: Boolean? = null
        private var showSubtitle: Boolean? = null
        private var showCaption: Boolean? = null
        private var logoConfig: LogoConfig? = null
        private var playerUiOption: PlayerUiOption? = null
        private var livestreamCountDownOption: LivestreamCountDownOption? = null
        private var actionButtonOption: ActionButtonOption? = null

        fun playerMode(playerMode: PlayerMode) = apply { this.playerMode = playerMode }

        /**
         * The parameter is named show, but it fills showShareButton.
         */
        fun showShareButton(show: Boolean) = apply { this.showShareButton = show }

        /** Shows the "powered by" logo in the player's sheet. */
        fun showFireworkLogo(showLogo: Boolean) = apply { this.showFireworkLogo = showLogo }

        /** Moves on to the next video when one ends, instead of playing it again. */
        fun autoPlayOnComplete(autoPlayOnComplete: Boolean) = apply { this.autoPlayOnComplete = autoPlayOnComplete }

        fun showMuteButton(showMuteButton: Boolean) = apply { this.showMuteButton = showMuteButton }

        /**
         * The replay flag and the in-video flag below are stored apart. Setting one leaves the
         * other null, and ViewOptionsMerger merges each on its own.
         */
        fun showPlayPauseButtonInReplay(showPlayPauseButtonInReplay: Boolean) =
            apply { this.showPlayPauseButtonInReplay = showPlayPauseButtonInReplay }

        fun showPlayPauseButtonInVideo(showPlayPauseButtonInVideo: Boolean) =
            apply { this.showPlayPauseButtonInVideo = showPlayPauseButtonInVideo }

        /**
         * A separate flag from autoPlayOnComplete. The two are stored, built and merged
         * independently.
         */
        fun autoplay(autoplay: Boolean) = apply { this.autoplay = autoplay }

        /**
         * The parameter is named enable and fills enablePipMode.
         */
        fun enablePipMode(enable: Boolean) = apply { this.enablePipMode = enable }

        fun shareBaseUrl(shareBaseUrl: String) = apply { this.shareBaseUrl = shareBaseUrl }

        /** Lets the SDK open the call-to-action link itself; false leaves the tap to the host. */
        fun sdkHandleCtaButtonClick(sdkHandleCtaButtonClick: Boolean) =
            apply { this.sdkHandleCtaButtonClick = sdkHandleCtaButtonClick }

        fun showSubtitle(showSubtitle: Boolean) = apply { this.showSubtitle = showSubtitle }

        fun showCaption(showCaption: Boolean) = apply { this.showCaption = showCaption }

        /**
         * Passing LogoConfig.NoLogo is a real setting and differs from never calling this. A null
         * field would be filled from the fallback when views merge options, while NoLogo would
         * not.
         */
        fun logoConfig(logoConfig: LogoConfig) = apply { this.logoConfig = logoConfig }

        /**
         * playerUiOption, livestreamCountDownOption and actionButtonOption are kept as whole
         * objects, so a later call replaces the earlier object entirely.
         */
        fun playerUiOption(playerUiOption: PlayerUiOption) = apply { this.playerUiOption = playerUiOption }

        fun livestreamCountDownOption(livestreamCountDownOption: LivestreamCountDownOption) =
            apply { this.livestreamCountDownOption = livestreamCountDownOption }

        fun actionButtonOption(actionButtonOption: ActionButtonOption) =
            apply { this.actionButtonOption = actionButtonOption }

        /**
         * Arguments must follow the constructor order. Most are Boolean?, so an accidental swap
         * still compiles and moves one setting into another's place.
         */
        fun build() = PlayerOption(
            playerMode,
            showShareButton,
            showFireworkLogo,
            autoPlayOnComplete,
            showMuteButton,
            showPlayPauseButtonInReplay,
            showPlayPauseButtonInVideo,
            autoplay,
            enablePipMode,
            shareBaseUrl,
            sdkHandleCtaButtonClick,
            showSubtitle,
            showCaption,
            logoConfig,
            playerUiOption,
            livestreamCountDownOption,
            actionButtonOption,
        )
    }

    /**
     * Companion values are created once, on first access to the companion, and then shared by
     * every reader.
     */
    companion object {
        val DEFAULT_PLAYER_MODE = PlayerMode.FULL_BLEED_MODE
        val DEFAULT_LOGO_CONFIG: LogoConfig = LogoConfig.NoLogo
        /**
         * Built from an empty builder, so it holds that builder's own defaults. It is one shared
         * instance, unlike TitleOption's background drawable, which is created anew on each read.
         */
        val DEFAULT_PLAYER_UI_OPTION: PlayerUiOption = PlayerUiOption.Builder().build()
        val DEFAULT_LIVESTREAM_COUNT_DOWN_OPTION: LivestreamCountDownOption =
            LivestreamCountDownOption.Builder().build()
    }
}
