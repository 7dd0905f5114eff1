/*
 * Loads feed elements through the repository and turns each result into one-shot StoryBlockEvents
 * on a SingleEventFlow. Load failures are also sent to the error reporter. The view observes the
 * events, and loadFeedElements must run inside a coroutine.
 */
package com.zendevia.storyblock.internal

import androidx.lifecycle.ViewModel
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.storyblock.StoryBlockError
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.yield

internal class StoryBlockViewModel(
    internal val feedRepository: FeedRepository,
    private val errorReporter: FwErrorReporter,
    internal val playerSharedViewModel: PlayerSharedViewModel,
    internal val commander: StoryBlockCommander
) : ViewModel() {

    private val singleEventFlow = SingleEventFlow<StoryBlockEvent>()
    internal val events = singleEventFlow

    /**
     * On success, FeedLoaded is emitted and then LoadingFinished. End of feed emits only
     * EndOfFeedReached, with no LoadingFinished. Both error kinds report a LoadingFailed error
     * first and then emit LoadingFinished.
     */
    suspend fun loadFeedElements() {
        when (val result = feedRepository.getFeedElements()) {
            FeedResult.Success -> {
                emitEvent(FeedLoaded)
                emitEvent(LoadingFinished)
            }

            is FeedResult.EndOfFeed -> {
                emitEvent(EndOfFeedReached)
            }

            FeedResult.Error.NoInternetConnectionError -> {
                errorReporter.report(
                    error = StoryBlockError.LoadingFailed(
                        cause = StoryBlockError.Cause.NO_INTERNET_CONNECTION,
                        message = "No internet connection",
                    )
                )
                emitEvent(LoadingFinished)
            }

            is FeedResult.Error.GeneralError -> {
                // The exception's message is used when there is one, otherwise the message is
                // "Unknown error".
                errorReporter.report(
                    error = StoryBlockError.LoadingFailed(
                        cause = StoryBlockError.Cause.UNKNOWN,
                        message = result.e?.message ?: "Unknown error",
                    )
                )
                emitEvent(LoadingFinished)
            }
        }
    }

    internal suspend fun emitEvent(input: StoryBlockEvent) {
        // yield lets other coroutines on the dispatcher run first, and it throws if the caller was
        // cancelled, so no event is emitted in that case.
        yield()
        singleEventFlow.emit(input)
    }
}
