package com.zendevia.ads.player.fwai.internal

import androidx.lifecycle.ViewModel
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.datatracking.EventTracker
import com.zendevia.player.common.Playable
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** The ad page's state: its ad, whether it is the visible page, and the actions for its player. */
internal class FwaiViewModel(
    private val playId: String,
    ad: BetweenVideoAd,
    moreOptionsViewHelper: MoreOptionsViewHelper,
    storyBlockCompactStateProvider: StoryBlockCompactStateProvider,
    storyBlockObservable: StoryBlockObservable,
    val eventTracker: EventTracker,
) : ViewModel() {
    val feedElement: BetweenVideoAd = ad
    val visible = AtomicBoolean(false)

    /** Whether the "more" sheet covers the player. */
    val playerVisibility = moreOptionsViewHelper
    val fullscreenState = storyBlockObservable
    val storyBlockState = storyBlockCompactStateProvider

    /** The watch id of the ad's tracking events. */
    val trackingDetails: String get() = playId

    private val _actions = MutableSharedFlow<FwaiAction>(extraBufferCapacity = 16)
    val actions: SharedFlow<FwaiAction> = _actions

    /** Actions keep their order; with no collector they are dropped. */
    fun dispatch(action: FwaiAction) {
        _actions.tryEmit(action)
    }
}

internal sealed interface FwaiAction

internal data class PrepareAction(val playable: Playable) : FwaiAction

internal object PlayAction : FwaiAction

internal object PauseAction : FwaiAction

internal object ResumeAction : FwaiAction

internal class ReplayAction : FwaiAction

internal data class PlayerVisibilityAction(val isVisible: Boolean) : FwaiAction
