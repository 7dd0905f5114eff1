package com.zendevia.player.common.storyblock

import kotlinx.coroutines.flow.StateFlow

/**
 * isInFullscreen defaults to the StateFlow's current value, so implementers only update
 * isStoryBlockFullScreenStateFlow; overriding it can make them disagree.
 */
interface StoryBlockObservable {

    /**
     * Indicates if current player is used for story-block scenario
     */
    val isStoryBlock: Boolean

    /**
     * Indicates if story block scenario has been already played by user
     */
    val isPlayedByUser: Boolean

    /**
     * A Flow which emits value each time when story block is transformed either to fullscreen or to full body
     */
    val isStoryBlockFullScreenStateFlow: StateFlow<Boolean>

    /**
     * Indicates player current UI state which is presented in full screen mode,
     * e.g. user transformed story-block from inline to full body
     */
    val isInFullscreen: Boolean
        get() = isStoryBlockFullScreenStateFlow.value
}
