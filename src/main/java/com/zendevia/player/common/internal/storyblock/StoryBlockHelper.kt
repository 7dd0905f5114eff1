/*
 * Holds story block state in memory: whether the block is a story block, whether the user started
 * playback, whether it is full screen as an observable flow, and which livestream ids are
 * currently entered.
 */
package com.zendevia.player.common.internal.storyblock

import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.player.common.storyblock.StoryBlockEnteredLivestreamController
import com.zendevia.player.common.storyblock.StoryBlockObservable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class StoryBlockHelper(
    override val isStoryBlock: Boolean
) : StoryBlockObservable, StoryBlockCommander, StoryBlockEnteredLivestreamController {
    private var _isPlayedByUser = false
    private val _isStoryBlockFullScreenStateFlow = MutableStateFlow(false)
    /**
     * A set, so entering the same livestream twice records it once and a single exit clears it;
     * exiting an unknown id changes nothing.
     */
    private val enteredLivestreams = mutableSetOf<String>()

    override val isPlayedByUser: Boolean
        get() = _isPlayedByUser

    override fun isEntered(id: String): Boolean {
        return enteredLivestreams.contains(id)
    }

    override fun onLivestreamEntered(livestreamId: String) {
        enteredLivestreams.add(livestreamId)
    }

    override fun onLivestreamExited(livestreamId: String) {
        enteredLivestreams.remove(livestreamId)
    }

    /**
     * The flag only turns on; nothing in this class resets it.
     */
    override fun onUserPlayVideo() {
        _isPlayedByUser = true
    }

    override fun onStoryBlockFullScreenChanged(isFullScreen: Boolean) {
        _isStoryBlockFullScreenStateFlow.value = isFullScreen
    }

    override val isStoryBlockFullScreenStateFlow: StateFlow<Boolean>
        get() = _isStoryBlockFullScreenStateFlow

}
