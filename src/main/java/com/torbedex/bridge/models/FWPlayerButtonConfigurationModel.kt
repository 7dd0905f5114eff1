/*
 * Groups optional info for seven player buttons: video detail, close, pip, mute, unmute, play and
 * pause, each null by default.
 */
package com.torbedex.bridge.models

data class FWPlayerButtonConfigurationModel(
    val videoDetailButton: FWButtonInfoModel? = null,
    val closeButton: FWButtonInfoModel? = null,
    val pipButton: FWButtonInfoModel? = null,
    val muteButton: FWButtonInfoModel? = null,
    val unmuteButton: FWButtonInfoModel? = null,
    val playButton: FWButtonInfoModel? = null,
    val pauseButton: FWButtonInfoModel? = null,
)
