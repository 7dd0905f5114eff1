/*
 * Holds the host's settings for the five player buttons, so the player can read them as one
 * object. The nested Builder starts every option from that option's own builder defaults, lets any
 * setter swap one in, and build() copies the current five references into a new immutable
 * instance. The builder can keep being changed and built again without affecting instances it
 * already made.
 */
package com.zendevia.common.player

/**
 * Icons and caption of the player's buttons. Every part defaults to the player's own look.
 */
class PlayerUiOption private constructor(
    val videoDetailsOption: VideoDetailsOption,
    val closeButtonOption: CloseButtonOption,
    val pipButtonOption: PipButtonOption,
    val muteButtonOption: MuteButtonOption,
    val playbackButtonOption: PlaybackButtonOption,
) {
    class Builder {
        /**
         * A Builder().build() with no setters still has all five options, for example a
         * VideoDetailsOption whose showCaption is true and whose icon is null.
         */
        private var videoDetailsOption = VideoDetailsOption.Builder().build()
        private var closeButtonOption = CloseButtonOption.Builder().build()
        private var pipButtonOption = PipButtonOption.Builder().build()
        private var muteButtonOption = MuteButtonOption.Builder().build()
        private var playbackButtonOption = PlaybackButtonOption.Builder().build()

        /**
         * Each setter returns this builder, so calls chain; calling one twice keeps the last
         * value.
         */
        fun videoDetailsOption(videoDetailsOption: VideoDetailsOption) =
            apply { this.videoDetailsOption = videoDetailsOption }

        fun closeButtonOption(closeButtonOption: CloseButtonOption) =
            apply { this.closeButtonOption = closeButtonOption }

        fun pipButtonOption(pipButtonOption: PipButtonOption) = apply { this.pipButtonOption = pipButtonOption }

        fun muteButtonOption(muteButtonOption: MuteButtonOption) =
            apply { this.muteButtonOption = muteButtonOption }

        fun playbackButtonOption(playbackButtonOption: PlaybackButtonOption) =
            apply { this.playbackButtonOption = playbackButtonOption }

        /**
         * Passes the option objects by reference; later setter calls only reassign the builder's
         * fields, so they leave this result unchanged.
         */
        fun build() = PlayerUiOption(
            videoDetailsOption,
            closeButtonOption,
            pipButtonOption,
            muteButtonOption,
            playbackButtonOption,
        )
    }
}
