/*
 * Keeps the pager's own list of feed elements and the playing index, both as state flows. Elements
 * enter only through lazyLoader calls and are then subscribed on the web socket. Two collectors
 * started in init forward socket messages to channelRepository and merge its changed elements back
 * into the list by id. Setting the playing index also passes the element at that index to
 * channelRepository.
 */
package com.zendevia.player.pager.internal

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.websocket.FeedWebSocketMessage
import com.zendevia.feed.websocket.FeedWebSocketService
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerFeedElementRepositoryResult
import com.zendevia.player.pager.internal.lazy.LazyLoader
import com.zendevia.player.pager.internal.log.PlayerFeedElementRepositoryLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The pager's elements, as [lazyLoader] hands them out over the feed repository of the scope
 * ([channelRepository]). The livestreams among them are followed on [webSocketService]; their status
 * and payload changes go to the feed repository, whose changed copies replace the pager's by id. The
 * playing element is also the feed repository's current one, so the feed view and share see it.
 */
internal class PlayerFeedElementRepositoryImpl(
    private val channelRepository: FeedRepository,
    private val feedResource: FeedResource,
    private val webSocketService: FeedWebSocketService,
    private val lazyLoader: LazyLoader,
    private val feedElementRepositoryLogger: PlayerFeedElementRepositoryLogger,
) : PlayerFeedElementRepository {
    /**
     * The pager's list can differ from channelRepository's: it grows only by loads and shrinks
     * only by removeFeedElement.
     */
    private val _feedElementsFlow = MutableStateFlow<List<FeedElement>>(emptyList())
    override val feedElementsFlow: StateFlow<List<FeedElement>> = _feedElementsFlow
    /**
     * It is -1 until an index is set, so playingFeedElement is null at first.
     */
    override val playingFeedElementIndexFlow = MutableStateFlow(-1)

    override var playingFeedElementIndex: Int
        get() = playingFeedElementIndexFlow.value
        set(value) {
            playingFeedElementIndexFlow.value = value
            // An index outside the list gives no element, and then channelRepository is not told.
            playingFeedElement?.let(channelRepository::setCurrentFeedElementIndex)
        }
    override val playingFeedElement: FeedElement?
        get() = feedElementsFlow.value.getOrNull(playingFeedElementIndex)
    override val firstFeedElement: FeedElement?
        get() = feedElementsFlow.value.firstOrNull()
    override val lastFeedElement: FeedElement?
        get() = feedElementsFlow.value.lastOrNull()

    init {
        // SupervisorJob keeps one collector running if the other fails.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        // UNDISPATCHED starts collecting on the constructing thread before init returns, instead
        // of waiting for a Default thread.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            webSocketService.messages.collect { message ->
                when (message) {
                    is FeedWebSocketMessage.UpdateStatus ->
                        channelRepository.updateStreamableStatus(message.livestreamId, message.status, message.replay)
                    is FeedWebSocketMessage.UpdatePayload ->
                        channelRepository.updateStreamablePayload(message.livestreamId, message.payload)
                }
            }
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            channelRepository.feedElements.collect { feed ->
                val byId = feed.associateBy { it.id }
                // Only elements already in the list are replaced, and they keep their position.
                // With the list [a, b] and a feed holding a changed b and a new c, the list
                // becomes [a, b'] and c stays out.
                _feedElementsFlow.update { elements -> elements.map { byId[it.id] ?: it } }
            }
        }
    }

    override suspend fun loadFirstFeedElements(selectedIndex: Int): PlayerFeedElementRepositoryResult {
        val elements = lazyLoader.loadFirstFeedElements(selectedIndex)
        // An empty first load is an error and leaves the list untouched.
        if (elements.isEmpty()) {
            feedElementRepositoryLogger.e("No elements of $feedResource to play")
            return PlayerFeedElementRepositoryResult.Error
        }
        _feedElementsFlow.value = elements
        webSocketService.subscribe(elements)
        return PlayerFeedElementRepositoryResult.Success
    }

    override fun hasPrev(): Boolean = playingFeedElementIndex > 0

    /**
     * With index -1 and one element, -1 < 0 gives true; with an empty list the result is false.
     */
    override fun hasNext(): Boolean = playingFeedElementIndex < feedElementsFlow.value.lastIndex

    override suspend fun loadNextFeedElement(): PlayerFeedElementRepositoryResult {
        val element = lazyLoader.loadNextFeedElement() ?: return PlayerFeedElementRepositoryResult.Error
        _feedElementsFlow.update { it + element }
        webSocketService.subscribe(listOf(element))
        return PlayerFeedElementRepositoryResult.Success
    }

    /**
     * Falls back to channelRepository for elements removed from, or never added to, the list; an
     * id in neither makes first throw NoSuchElementException.
     */
    override fun getFeedElementById(id: String): FeedElement =
        feedElementsFlow.value.firstOrNull { it.id == id } ?: channelRepository.feedElements.value.first { it.id == id }

    override fun removeFeedElement(id: String) = _feedElementsFlow.update { elements -> elements.filterNot { it.id == id } }
}
