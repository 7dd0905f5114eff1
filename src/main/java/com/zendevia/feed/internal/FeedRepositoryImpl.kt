/*
 * Loads feed pages under a mutex, maps their nodes to feed elements, appends them to the local
 * store and subscribes them to the websocket service. Readers watch the store's flows directly.
 * Every write to the item list runs inside a block synchronized on the store, which reads the
 * current list and writes a changed copy, so page appends and live updates don't overwrite each
 * other. An ad shown between videos is kept outside the list, in its own field.
 */
package com.zendevia.feed.internal

import com.zendevia.ads.AdsRepository
import com.zendevia.common.ad.AdOption
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.feed.FeedLogger
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult
import com.zendevia.feed.internal.local.LocalFeedSource
import com.zendevia.feed.internal.remote.EndOfFeedState
import com.zendevia.feed.internal.remote.FeedSuccess
import com.zendevia.feed.internal.remote.OfflineState
import com.zendevia.feed.internal.remote.RemoteFeedFailure
import com.zendevia.feed.internal.remote.RemoteFeedFetcher
import com.zendevia.feed.internal.remote.mapper.FeedElementMapper
import com.zendevia.feed.websocket.FeedWebSocketService
import com.zendevia.livestream.LivestreamPlayerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import com.zendevia.feed.internal.remote.FeedResult as RemoteResult

/**
 * The feed of one scope: pages from [remoteFeedFetcher] kept in [localSource], so every reader of
 * the scope (feed view, player pager) sees the same elements, with their livestreams' status and
 * provider payload kept current from [feedWebSocketService].
 */
internal class FeedRepositoryImpl(
    private val localSource: LocalFeedSource,
    private val feedResource: FeedResource,
    private val remoteFeedFetcher: RemoteFeedFetcher,
    private val feedWebSocketService: FeedWebSocketService,
    private val logger: FeedLogger,
    private val adsRepository: AdsRepository,
    private val adOption: AdOption,
    private val livestreamPlayerFactory: LivestreamPlayerFactory,
    private val feedElementMapper: FeedElementMapper,
) : FeedRepository {
    /**
     * Serializes loads, so two callers can't both find the store empty and fetch the first page
     * twice.
     */
    private val loading = Mutex()
    /**
     * Set only by setCurrentFeedElementIndex. It is non-null while the pager shows a between-video
     * ad that isn't in the list.
     */
    private var currentAd: FeedElement? = null

    override val feedElements: StateFlow<List<FeedElement>> = localSource.items
    override val currentFeedElementIndex: StateFlow<Int> = localSource.selectedIndex

    init {
        // UNDISPATCHED runs the collector on the constructing thread up to its first suspension,
        // so it is attached before the constructor returns.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch(start = CoroutineStart.UNDISPATCHED) {
            feedWebSocketService.messages.collect(FeedMessageCollector(this@FeedRepositoryImpl))
        }
    }

    /** An interstitial ad, which only the pager holds, is the current element while the feed keeps its index. */
    override fun setCurrentFeedElementIndex(feedElement: FeedElement) {
        val index = getFeedElementIndex(feedElement)
        // For example, a between-video ad whose id isn't in the list gives index -1, so currentAd
        // holds it and the selected index stays. Selecting a listed element clears currentAd and
        // moves the index.
        currentAd = feedElement.takeIf { index < 0 && it is BetweenVideoAd }
        if (index >= 0) localSource.setSelectedIndex(index)
    }

    /**
     * currentAd wins over the selected index. With includingAds false, a current ad gives null
     * instead of falling back to the listed element.
     */
    override fun getCurrentFeedElement(includingAds: Boolean): FeedElement? =
        (currentAd ?: getFeedElementAtIndex(currentFeedElementIndex.value))?.takeIf { includingAds || it !is BetweenVideoAd }

    // By id, as live updates replace an element with a changed copy.
    override fun getFeedElementIndex(feedElement: FeedElement): Int =
        feedElements.value.indexOfFirst { it.id == feedElement.id }

    override fun getFeedElementAtIndex(index: Int): FeedElement? = feedElements.value.getOrNull(index)

    /**
     * On an empty list lastIndex is -1, so at index -1 after clearData this is false.
     */
    override fun currentFeedElementHasNext(): Boolean = currentFeedElementIndex.value < feedElements.value.lastIndex

    override fun currentFeedElementHasPrevious(): Boolean = currentFeedElementIndex.value > 0

    /** The first page; when the feed is loaded already, what the store holds. */
    override suspend fun getFeedElements(): FeedResult = loading.withLock {
        // Uses fetchItemCount only for the first page. A store already filled by another reader of
        // the scope answers Success with no network call.
        if (feedElements.value.isNotEmpty()) FeedResult.Success else add(fetch { remoteFeedFetcher.fetchItemCount() })
    }

    override suspend fun getMoreFeedElements(): FeedResult = loading.withLock { add(fetch { remoteFeedFetcher.fetchItems() }) }

    /**
     * Holds the store's lock, so an update can't land between emptying the list and resetting the
     * index to -1.
     */
    override fun clearData() = synchronized(localSource) {
        localSource.setItems(emptyList())
        localSource.setSelectedIndex(-1)
    }

    /** An ads feed waits for its ads at most the ad option's timeout, then has none. */
    private suspend fun fetch(request: suspend () -> RemoteResult): RemoteResult {
        val timeout = adOption.adsFetchTimeoutInSeconds
        if (feedResource !is FeedResource.VideoADs || timeout == null) return request()
        // Only a VideoADs feed with a timeout set is bounded. A timeout of 5 waits 5000 ms, and
        // running out becomes EndOfFeedState, which callers see as EndOfFeed rather than an error.
        return withTimeoutOrNull(timeout * 1000L) { request() } ?: EndOfFeedState
    }

    private fun add(result: RemoteResult): FeedResult = when (result) {
        is FeedSuccess -> {
            // Nodes the mapper turns into null are dropped, and the result's ad videos follow the
            // mapped nodes. The ads are subscribed along with the mapped elements.
            val elements = result.nodes.mapNotNull {
                feedElementMapper.toFeedElement(it, feedResource, result.variant.orEmpty())
            } + result.adsVideo
            update { it + elements }
            feedWebSocketService.subscribe(elements)
            FeedResult.Success
        }
        EndOfFeedState -> FeedResult.EndOfFeed
        OfflineState -> FeedResult.Error.NoInternetConnectionError
        is RemoteFeedFailure -> FeedResult.Error.GeneralError(result.cause)
        else -> FeedResult.Error.GeneralError().also { logger.e { "Feed not loaded: $result" } }
    }

    /**
     * The read and the write share one lock, so two changes, such as an append and a status
     * update, can't lose each other's work.
     */
    private fun update(change: (List<FeedElement>) -> List<FeedElement>) = synchronized(localSource) {
        localSource.setItems(change(feedElements.value))
    }

    override fun updateStreamablePayload(id: String, newPayload: MultihostLivestreamProviderPayload) = update { elements ->
        elements.map {
            when {
                it.id != id -> it
                // Livestream and ShowroomLivestream are separate types, so each needs its own
                // copy. Any other element with the same id is left unchanged.
                it is Livestream -> it.copy(providerInfo = it.providerInfo.copy(payload = newPayload))
                it is ShowroomLivestream -> it.copy(providerInfo = it.providerInfo.copy(payload = newPayload))
                else -> it
            }
        }
    }

    override fun updateStreamableStatus(id: String, status: LivestreamStatus?, livestreamReplay: LivestreamReplay?) =
        update { elements ->
            elements.map {
                when {
                    it.id != id -> it
                    // A null status or replay keeps the element's current value, so a message with
                    // only a status doesn't erase the replay.
                    it is Livestream -> it.copy(status = status ?: it.status, replay = livestreamReplay ?: it.replay)
                    it is ShowroomLivestream -> it.copy(status = status ?: it.status, replay = livestreamReplay ?: it.replay)
                    else -> it
                }
            }
        }
}
