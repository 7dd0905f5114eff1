package com.zendevia.player.common.storyblock

/**
 * Enables changing storyBlock's state
 */
interface StoryBlockCommander {

    /**
     * This method should be invoked on user play interaction
     */
    fun onUserPlayVideo()

    /**
     * This method should be invoked on story block transform to/from fullscreen
     */
    fun onStoryBlockFullScreenChanged(isFullScreen: Boolean)
}
