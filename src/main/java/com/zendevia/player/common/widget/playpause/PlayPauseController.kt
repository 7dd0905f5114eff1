package com.zendevia.player.common.widget.playpause

import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.player.player.controller.PlayerPlaybackController

/**
 * With a null storyBlockCommander, taps only toggle playback and no user-play notice is sent.
 */
public interface PlayPauseController {
    /**
     * Initialise PlayButtonView with an external playback controller.
     * @param controller - player playback controller
     * @param storyBlockCommander - StoryBlockCommander
     * */
    public fun init(
        controller: PlayerPlaybackController, storyBlockCommander: StoryBlockCommander? = null
    )
}
