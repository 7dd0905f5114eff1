package com.zendevia.videofeed.internal

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.videofeed.VideoFeedError
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.videofeed.internal.adapters.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.yield

/**
 * State of one feed view (FwVideoFeedView): its items with the autoplaying and PiP ones marked,
 * the current index, the load state, and the actions the view carries out. Built per request by
 * the feed view's scope; destroy cancels [coroutineScope].
 */
internal class FeedViewModel(
    private val embedInstanceId: String,
    val feedDataSource: FeedRepository,
    val playerHolder: PlayerHolder,
    val pipObservable: PipObservable,
    val pipCommander: PipCommander,
    private val errorReporter: FwErrorReporter
) {
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val currentIndex = MutableStateFlow(0)

    /** True while the view has lost window focus; autoplay stops then. */
    val focusState = MutableStateFlow(false)
    var autoplayEnabled = false
    var currentScrollJob: Job? = null

    /** The index of the item that autoplays, -1 for none; set by [startPlayback]. */
    val playingIndex = MutableStateFlow(-1)
    val loading = MutableStateFlow(false)

    private val actionChannel = Channel<FeedAction>(Channel.UNLIMITED)
    val actions: Flow<FeedAction> = actionChannel.receiveAsFlow()

    val feedViewState: Flow<FeedState> = loading.map { if (it) FeedState.Loading else FeedState.Idle }

    val feedItems: Flow<List<FeedItem>> = combine(
        feedDataSource.feedElements,
        playingIndex,
        pipObservable.isInPipModeStateFlow()
    ) { elements, playing, _ ->
        elements.mapIndexed { index, element -> FeedItem(element, index == playing, isInPip(element)) }
    }

    fun isInPip(element: FeedElement) =
        pipObservable.isInPipMode(embedInstanceId) && pipObservable.getContentId() == element.id

    fun dispatch(action: FeedAction) {
        actionChannel.trySend(action)
    }

    /** Loads a page, showing the load state, and reports how it went. */
    suspend fun load(firstPage: Boolean, request: suspend () -> FeedResult) {
        loading.value = true
        dispatch(FeedAction.Loading)
        val result = request()
        loading.value = false
        val empty = feedDataSource.feedElements.value.isEmpty()
        when (result) {
            FeedResult.Success -> dispatch(if (empty) FeedAction.EmptyFeed else FeedAction.LoadData)
            FeedResult.EndOfFeed -> dispatch(if (empty) FeedAction.EmptyFeed else FeedAction.EndOfFeed)
            is FeedResult.Error -> {
                val cause = if (result is FeedResult.Error.NoInternetConnectionError) {
                    VideoFeedError.Cause.NO_INTERNET_CONNECTION
                } else {
                    VideoFeedError.Cause.UNKNOWN
                }
                val message = (result as? FeedResult.Error.GeneralError)?.e?.message
                errorReporter.report(
                    if (firstPage) {
                        VideoFeedError.LoadingFirstPageFailed(message, cause)
                    } else {
                        VideoFeedError.LoadingNextPageFailed(message, cause)
                    }
                )
            }
        }
    }
}

/** A showroom autoplays only its replay, and only when replays are enabled. */
private fun FeedElement.canAutoplay() =
    this !is ShowroomLivestream || (status == LivestreamStatus.REPLAY && replayEnabled)

/**
 * Autoplays the current item while autoplay is on, the view has focus and this embed is not in
 * PiP; otherwise releases the autoplay player.
 */
internal suspend fun FeedViewModel.startPlayback() {
    combine(currentIndex, focusState, feedDataSource.feedElements, pipObservable.isInPipModeStateFlow()) { index, unfocused, elements, _ ->
        val element = elements.getOrNull(index)
        val inPip = element != null && isInPip(element)
        if (autoplayEnabled && !unfocused && !inPip && element?.canAutoplay() == true) index else -1
    }.distinctUntilChanged().collect {
        if (it == -1) playerHolder.releasePlayer()
        playingIndex.value = it
    }
}

/** Loads the feed's first page. */
internal suspend fun FeedViewModel.startPrefetch() = load(true) { feedDataSource.getFeedElements() }

internal suspend fun FeedViewModel.loadMore() = load(false) { feedDataSource.getMoreFeedElements() }

/** Drops the loaded feed and loads its first page anew. */
internal suspend fun FeedViewModel.refreshFeed() {
    feedDataSource.clearData()
    load(true) { feedDataSource.getFeedElements() }
}

/**
 * Makes [index] the current item, here and in the feed repository (which the player shares); a
 * newer change cancels this one before it applies.
 */
internal suspend fun FeedViewModel.onCurrentIndexChanged(index: Int) {
    yield()
    currentIndex.value = index
    feedDataSource.getFeedElementAtIndex(index)?.let { feedDataSource.setCurrentFeedElementIndex(it) }
}
