/*
 * Maps the player attributes of a FwVideoFeedView into a PlayerOption. The player mode is chosen
 * from an integer index and throws IllegalStateException on any index other than 0 or 1. Most
 * other values are booleans read with fallback constants, and the share base URL is a string that
 * becomes empty when unset. Each getter reads exactly one attribute, and from passes every result
 * straight into the builder.
 */
package com.zendevia.videofeed.options

import android.content.res.TypedArray
import com.zendevia.common.PlayerMode
import com.zendevia.videofeed.R
import com.zendevia.viewoptions.PlayerOption

internal object PlayerOptionAttributesMapper {

    /**
     * Internal so other code can use the mode an unset attribute gives; it must stay equal to what
     * index 0 maps to in getPlayerMode, or the two defaults disagree.
     */
    internal val DEFAULT_PLAYER_MODE = PlayerMode.FULL_BLEED_MODE
    private const val DEFAULT_PLAYER_MODE_INDEX = 0
    private const val DEFAULT_SHOW_SHARE_BUTTON = true
    private const val DEFAULT_SHOW_FIREWORK_LOGO = true
    private const val DEFAULT_AUTO_PLAY_ON_COMPLETE = true
    private const val DEFAULT_SHOW_MUTE_BUTTON = true
    private const val DEFAULT_SHOW_PLAY_PAUSE_BUTTON_IN_REPLAY = true
    /**
     * Unlike most flags here, autoplay and PiP mode are off unless the layout turns them on.
     */
    private const val DEFAULT_AUTOPLAY = false
    private const val DEFAULT_SDK_HANDLE_CTA_BUTTON_CLICK = true
    private const val DEFAULT_ENABLE_PIP_MODE = false
    private const val DEFAULT_BASE_SHARE_URL = ""


    /**
     * Builder call order differs from the getter order below, which is harmless because each
     * setter takes an independent value.
     */
    fun from(typedArray: TypedArray): PlayerOption {
        return PlayerOption.Builder()
            .playerMode(getPlayerMode(typedArray))
            .showShareButton(getShowShareButton(typedArray))
            .showFireworkLogo(getShowFireworkLogo(typedArray))
            .autoPlayOnComplete(getAutoPlayOnComplete(typedArray))
            .showMuteButton(getShowMuteButton(typedArray))
            .showPlayPauseButtonInReplay(getShowPlayPauseButtonInReplay(typedArray))
            .autoplay(getAutoplay(typedArray))
            .enablePipMode(getEnablePipMode(typedArray))
            .shareBaseUrl(getShareBaseUrl(typedArray).orEmpty())
            .sdkHandleCtaButtonClick(getSdkHandleCtaButtonClick(typedArray))
            .showSubtitle(getShowSubtitle(typedArray))
            .showCaption(getShowCaption(typedArray))
            .build()
    }

    /**
     * Index 0, the value used when the attribute is absent, gives FULL_BLEED_MODE, and 1 gives
     * FIT_MODE; for example, a layout value of 2 throws here and aborts the whole mapping.
     */
    private fun getPlayerMode(typedArray: TypedArray): PlayerMode =
        when (typedArray.getInt(R.styleable.FwVideoFeedView_fw_playerMode, DEFAULT_PLAYER_MODE_INDEX)) {
            0 -> PlayerMode.FULL_BLEED_MODE
            1 -> PlayerMode.FIT_MODE
            else -> throw IllegalStateException("Illegal player mode")
        }

    private fun getShowShareButton(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_showShareButton,
        DEFAULT_SHOW_SHARE_BUTTON
    )

    private fun getShowFireworkLogo(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_showFireworkLogo,
        DEFAULT_SHOW_FIREWORK_LOGO
    )

    private fun getAutoPlayOnComplete(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_autoPlayOnComplete,
        DEFAULT_AUTO_PLAY_ON_COMPLETE
    )

    private fun getShowMuteButton(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_showMuteButton,
        DEFAULT_SHOW_MUTE_BUTTON
    )

    private fun getShowPlayPauseButtonInReplay(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_showPlayPauseButtonInReplay,
        DEFAULT_SHOW_PLAY_PAUSE_BUTTON_IN_REPLAY
    )

    private fun getAutoplay(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_feedAutoplay,
        DEFAULT_AUTOPLAY
    )

    private fun getSdkHandleCtaButtonClick(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_sdkHandleCtaButtonClick,
        DEFAULT_SDK_HANDLE_CTA_BUTTON_CLICK
    )

    private fun getEnablePipMode(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_enablePipMode,
        DEFAULT_ENABLE_PIP_MODE
    )

    /**
     * getString returns null for an unset attribute; the caller turns that into an empty string
     * before passing it to the builder.
     */
    private fun getShareBaseUrl(typedArray: TypedArray) =
        typedArray.getString(R.styleable.FwVideoFeedView_fw_shareBaseUrl)

    /**
     * The caption and subtitle flags use an inline default of true rather than a named constant,
     * so changing them means editing these calls.
     */
    private fun getShowCaption(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_playerShowCaption,
        true
    )

    private fun getShowSubtitle(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_playerShowSubtitle,
        true
    )
}
