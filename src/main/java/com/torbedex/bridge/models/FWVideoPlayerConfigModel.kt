/*
 * Holds video player settings as an immutable value in which every property is nullable and
 * defaults to null, so an option left unset stays distinct from one set to false or zero.
 */
package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWCtaDelayType
import com.torbedex.bridge.models.enums.FWPlayerStyle
import com.torbedex.bridge.models.enums.FWVideoCompleteAction
import com.torbedex.bridge.models.enums.FWVideoPlayerCTAWidth

/**
 * As a data class, copy(showBranding = false) changes one setting and keeps the others.
 */
data class FWVideoPlayerConfigModel(
    val playerStyle: FWPlayerStyle? = null,
    val videoCompleteAction: FWVideoCompleteAction? = null,
    val showShareButton: Boolean? = null,
    val ctaButtonStyle: FWCtaButtonStyleModel? = null,
    val showMuteButton: Boolean? = null,
    val showPlaybackButton: Boolean? = null,
    val showBranding: Boolean? = null,
    val ctaDelay: FWCtaDelayModel? = null,
    val ctaHighlightDelay: FWCtaDelayModel? = null,
    val shareBaseUrl: String? = null,
    val ctaWidth: FWVideoPlayerCTAWidth? = null,
    val enablePictureInPicture: Boolean? = null,
    val showVideoDetailTitle: Boolean? = null,
    val buttonConfiguration: FWPlayerButtonConfigurationModel? = null,
    val videoPlayerLogoConfiguration: FWVideoPlayerLogoConfigurationModel? = null,
    val countdownTimerConfiguration: FWCountdownTimerConfigurationModel? = null,
    val actionButtonStyle: FWActionButtonModel? = null,
    val cancelButtonStyle: FWActionButtonModel? = null
) {
    /**
     * Colors stay raw strings and font size a plain Int, with no format or range check here.
     */
    data class FWCtaButtonStyleModel(
        val backgroundColor: String? = null,
        val fontSize: Int? = null,
        val textColor: String? = null,
        val shape: FWShape? = null
    )

    /**
     * Both parts are optional and stored as given, and nothing here checks value's sign.
     */
    data class FWCtaDelayModel(
        val type: FWCtaDelayType? = null,
        val value: Double? = null
    )
}
