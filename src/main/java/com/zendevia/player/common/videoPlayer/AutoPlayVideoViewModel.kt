package com.zendevia.player.common.videoPlayer

import androidx.lifecycle.ViewModel
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable

/**
 * The story-block rules of a page that plays a video: whether it resumes or starts by itself, and
 * whether it played before a pause.
 */
internal abstract class AutoPlayVideoViewModel(
    private val storyBlockObservable: StoryBlockObservable,
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider,
    private val enableAutoPlayInStoryBlock: Boolean,
) : ViewModel() {

    var wasPlayingBeforeOnPause = false

    /** The compact story block's page while its full-screen player (or its PiP) is open. */
    val isStoryBlockAndPIPOpened: Boolean
        get() = storyBlockCompactStateProvider.isInCompactStoryBlockView() && storyBlockObservable.isInFullscreen

    /** False only when the story block is both fullscreen and compact. */
    fun shouldResumeIfStoryBlock(): Boolean =
        !storyBlockObservable.isInFullscreen || !storyBlockCompactStateProvider.isInCompactStoryBlockView()

    /** A compact story block starts its video by itself when auto play is on or the user played it. */
    fun shouldAutoPlayIfInStoryCompactMode(): Boolean =
        enableAutoPlayInStoryBlock || storyBlockObservable.isPlayedByUser
}
