/*
 * A FrameLayout that shows a scrolling feed of video elements, takes its data from a FeedViewModel
 * resolved from a per-instance DI scope, and opens the player pager when an item is clicked. The
 * constructor builds a scope from XML attributes. init merges programmatic options, rebuilds the
 * scope, picks an adapter and layout manager by feed layout, and starts coroutines that feed the
 * view model's items, current index, actions and load state into the RecyclerView. Scrolling, item
 * visibility and window focus flow back to the view model as index and focus changes, while two
 * impression trackers report feed and thumbnail impressions. destroy releases players and cancels
 * coroutines, then either unbinds the scope or hands it on if a fullscreen player is showing this
 * embed.
 */
package com.zendevia.videofeed

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.currentLocale
import com.zendevia.common.di.ParentScopeHolder
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.Video
import com.zendevia.common.feed.videoId
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.common.locale.LocaleController
import com.zendevia.common.unwrappedContext
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.error.FwErrorListener
import com.zendevia.error.FwErrorObservable
import com.zendevia.error.sdk.SdkLevelError
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.imageloading.ImageLoader
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.videoPlayer.LightVideoPlayerView
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.uikit.FireworkImageView
import com.zendevia.uikit.toPlayable
import com.zendevia.uikit.util.impressions.ItemViewReadyCriterion
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker
import com.zendevia.uikit.util.impressions.ViewImpressionsTracker
import com.zendevia.videofeed.databinding.FwVideoFeedViewVideoFeedBinding
import com.zendevia.videofeed.internal.FeedAction
import com.zendevia.videofeed.internal.FeedState
import com.zendevia.videofeed.internal.FeedViewModel
import com.zendevia.videofeed.internal.ItemClickAction
import com.zendevia.videofeed.internal.PlayerHolder
import com.zendevia.videofeed.internal.ScrollToIndex
import com.zendevia.videofeed.internal.adapters.BaseFeedAdapter
import com.zendevia.videofeed.internal.adapters.FeedViewHolder
import com.zendevia.videofeed.internal.adapters.GridAdapter
import com.zendevia.videofeed.internal.adapters.HorizontalAdapter
import com.zendevia.videofeed.internal.adapters.VerticalAdapter
import com.zendevia.videofeed.internal.common.EndReachedScrollListener
import com.zendevia.videofeed.internal.decoration.HorizontalSwipeInterceptor
import com.zendevia.videofeed.internal.decoration.ItemOffsetDecoration
import com.zendevia.videofeed.internal.di.VideoFeedScopeConfigurer
import com.zendevia.videofeed.internal.layoutmanagerwrappers.GridLayoutManagerWrapper
import com.zendevia.videofeed.internal.layoutmanagerwrappers.LinearLayoutManagerWrapper
import com.zendevia.videofeed.internal.loadMore
import com.zendevia.videofeed.internal.log.VideoFeedLogWriter
import com.zendevia.videofeed.internal.onCurrentIndexChanged
import com.zendevia.videofeed.internal.refreshFeed
import com.zendevia.videofeed.internal.startPlayback
import com.zendevia.videofeed.internal.startPrefetch
import com.zendevia.videofeed.options.ViewOptionsAttributesMapper
import com.zendevia.videofeed.options.ViewOptionsMerger
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.util.UUID

/**
 * View that shows carousel of videos with infinite loading. On click will open the Player Pager
 * @see [FwVideoFeedView.init]will initialize the view
 */
class FwVideoFeedView : FrameLayout, VideoFeedController, ViewScopeComponent {

    /**
     * Both impression trackers receive this same pair of values, under the qualifier strings given
     * in their ParametersHolder.
     */
    companion object {
        private const val IMPRESSION_VISIBILITY_PERCENTAGE = 50
        private const val IMPRESSION_DURATION_MILLIS = 1_000L
    }

    /**
     * Regenerated in the constructor and again on every init. It keys the fullscreen and
     * picture-in-picture checks, goes into the player intent and click analytics, and is returned
     * by getFeedId.
     */
    internal lateinit var embedInstanceId: String

    override val view: View = this
    /**
     * Replaced on every init. Members declared with lazyProvide resolve from whichever scope is
     * current when they are first read, and keep that instance afterwards.
     */
    override var scope: DiScope

    internal val binding: FwVideoFeedViewVideoFeedBinding

    private val eventTracker: EventTracker by lazyProvide()
    /**
     * Starts from the XML attributes; each init with non-null options merges them into the value
     * already held, so repeated inits build on earlier merges.
     */
    private var viewOptions: ViewOptions
    internal val clientErrorObservable: FwErrorObservable by lazyProvide()
    internal val pipObservable: PipObservable by lazyProvide()

    /**
     * Held here until init adds it to clientErrorObservable; after init, setOnErrorListener
     * registers listeners directly and no longer writes this field.
     */
    private var errorListener: FwErrorListener? = null
    private var feedItemClickListener: FeedItemClickListener? = null
    internal var feedViewStateListener: FeedViewStateListener? = null
    /**
     * Null until init runs. refresh, the item callbacks and the scroll listeners dereference it
     * with !!, so init must come first.
     */
    internal var viewModel: FeedViewModel? = null
    internal var listAdapter: BaseFeedAdapter? = null
    private val localeController: LocaleController by lazyProvide()
    /**
     * The whole-view tracker, fed the same visibility and duration parameters as the item tracker
     * below.
     */
    private val viewImpressionsTracker: ViewImpressionsTracker by lazyProvide(
        ParametersHolder(
            listOf(
                DiParameter(IMPRESSION_VISIBILITY_PERCENTAGE, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER"),
                DiParameter(IMPRESSION_DURATION_MILLIS, "IMPRESSION_DURATION_MILLIS_QUALIFIER")
            )
        )
    )
    private val recyclerViewItemsImpressionsTracker:
            RecyclerViewItemsImpressionsTracker by lazyProvide(
        ParametersHolder(
            listOf(
                DiParameter(IMPRESSION_VISIBILITY_PERCENTAGE, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER"),
                DiParameter(IMPRESSION_DURATION_MILLIS, "IMPRESSION_DURATION_MILLIS_QUALIFIER")
            )
        )
    )

    /**
     * Ids of elements already reported in a thumbnail impression. Nothing here removes entries,
     * not even refresh or a new init, so each id is reported at most once per view instance.
     */
    private val trackedImpressions = mutableSetOf<String>()
    /**
     * SupervisorJob keeps one failing collector from cancelling the others, and Dispatchers.Main
     * runs the collectors on the UI thread. destroy cancels this scope.
     */
    private val uiScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    private val logger: VideoFeedLogWriter by lazyProvide()
    /**
     * Set at the end of init and cleared in destroy. It decides whether setOnErrorListener defers
     * the listener and whether destroy consults the fullscreen state.
     */
    private var isInitialised = false
    private val autoplayPlayerManager: PlayerHolder by lazyProvide()
    /**
     * Keeps EmbedInstanceCreatedImpression to the first init only; later inits on the same view do
     * not resend it.
     */
    private var isEmbedCreatedImpressionEventSent = false
    /**
     * Both are resolved in init. destroy dereferences them only when isInitialised is true.
     */
    private var fullscreenStateHolder: FullscreenStateHolder? = null
    private var parentScopeHolder: ParentScopeHolder? = null

    /**
     * @param attrs Attributes mapped to the [ViewOptions] model
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // The constructor builds and binds a scope from XML attributes only; init (or destroy)
        // unbinds it and init replaces it.
        embedInstanceId = UUID.randomUUID().toString()
        // attrs may be null when the view is created from code; the mapper then receives null.
        viewOptions = ViewOptionsAttributesMapper.from(context, attrs)

        // Built and bound before inflation, so anything resolved during inflation can already
        // reach this scope.
        scope = scope(VideoFeedScopeConfigurer(embedInstanceId, viewOptions))
        bindDi()

        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = FwVideoFeedViewVideoFeedBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    // Resolves a dependency of the given type from the current scope, failing when none is bound
    private inline fun <reified T : Any> provideFromScope(
        parametersHolder: ParametersHolder = ParametersHolder()
    ): T {
        // A missing binding surfaces as an IllegalStateException that names the type, instead of
        // as a null.
        val value = scope.provideOrNull(createKey("", T::class.java), parametersHolder)
            ?: throw IllegalStateException("No value found for type ${T::class.java}")
        return value as T
    }

    /**
     * Resolution is deferred until the first read and then cached, so the scope used is the one
     * current at that first read, not at construction.
     */
    private inline fun <reified T : Any> lazyProvide(
        parametersHolder: ParametersHolder = ParametersHolder()
    ): Lazy<T> = SynchronizedLazyImpl({ provideFromScope<T>(parametersHolder) }, null)

    /**
     * Sets up the feed and may be called again. Each call creates a new embed id and scope, a new
     * adapter and new collectors. With null options, the XML-derived options stay in effect.
     */
    fun init(initViewOptions: ViewOptions? = null) {
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }

        initViewOptions?.let { viewOptions = ViewOptionsMerger.prioritizedMerge(it, viewOptions) }
        this.currentLocale?.let { localeController.setLocale(it) }

        // A fresh embed id and scope replace the ones from the constructor, so getFeedId changes
        // after init. The first access to a lazily provided member resolves from whichever scope
        // is current at that moment, so members already read above keep instances from the earlier
        // scope. The old scope stays bound while an open fullscreen player still uses it.
        if (fullscreenStateHolder?.isFullscreen(embedInstanceId) != true) unbindDi()
        embedInstanceId = UUID.randomUUID().toString()
        scope = scope(VideoFeedScopeConfigurer(embedInstanceId, viewOptions))
        bindDi()

        // If clientErrorObservable is first read here, it comes from the new scope bound just
        // above.
        errorListener?.let { clientErrorObservable.addListener(it) }

        // All three are resolved from the new scope, so each init gets a view model tied to the
        // new embed id.
        viewModel = provideFromScope<FeedViewModel>()
        fullscreenStateHolder = provideFromScope<FullscreenStateHolder>()
        parentScopeHolder = provideFromScope<ParentScopeHolder>()

        // The background colour is applied to the parent layout only when the options set one.
        viewOptions.layoutOption.backgroundColor?.let { binding.parentLayout.setBackgroundColor(it.toInt()) }

        // The adapter must exist before setupRecyclerView, which also installs click and
        // visibility callbacks that read viewModel, assigned above.
        listAdapter = getAdapter(viewOptions)
        setupRecyclerView(listAdapter!!)

        // On each new list, the commit callback checks the item at the current index. If that item
        // is autoplay, it tracks both a video impression and a creative-view event for it. The
        // first visible item is then re-evaluated.
        uiScope.launch {
            viewModel!!.feedItems.collectLatest {
                listAdapter!!.submitList(it) {
                    // Bounds check: with currentIndex 3 and a 3-item list, the events are skipped
                    // instead of indexing out of range.
                    if (viewModel!!.currentIndex.value < it.size) {
                        if (it[viewModel!!.currentIndex.value].isAutoPlay) {
                            it[viewModel!!.currentIndex.value].feedElement.toPlayable().let { playable ->
                                eventTracker.track(
                                    TrackingEvent.VisitorEvent.OnVideoImpression(
                                        playable
                                    )
                                )
                                eventTracker.track(
                                    TrackingEvent.VisitorEvent.OnVideoCreativeView(
                                        playable,
                                        null
                                    )
                                )
                            }
                        }
                    }
                }
                notifyFirstVisibleItemChange()
            }
        }

        uiScope.launch {
            // The list follows the data source's current element index, except while this embed is
            // in picture-in-picture mode, when index changes leave the list where it is.
            viewModel!!.feedDataSource.currentFeedElementIndex.collectLatest {
                withContext(Dispatchers.Main) {
                    if (!pipObservable.isInPipMode(embedInstanceId)) {
                        binding.recyclerView.scrollToPosition(
                            it
                        )
                    }
                }
            }
        }

        // These start only after the adapter is attached, so the first state and actions find a
        // RecyclerView ready to update.
        observeViewModelState(listAdapter!!)
        observeViewModelActions()
        setupImpressionsTracking()
        if (!isEmbedCreatedImpressionEventSent) {
            eventTracker.track(TrackingEvent.VisitorEvent.EmbedInstanceCreatedImpression)
            isEmbedCreatedImpressionEventSent = true
        }

        // focusState is written as the negation of focus, here and in onWindowFocusChanged, and
        // only when autoplay is on. For example, a focused view with autoplay stores false. With
        // autoplay off, focusState is left untouched.
        val autoplayEnabled = isAutoplayEnabled(viewOptions)
        val focused = isFocused
        viewModel!!.autoplayEnabled = autoplayEnabled
        if (autoplayEnabled) {
            viewModel!!.focusState.value = !focused
        }

        // Playback and prefetch run in the view model's own scope, which destroy cancels, so both
        // stop on destroy.
        viewModel!!.coroutineScope.launch {
            viewModel!!.startPlayback()
        }

        viewModel!!.coroutineScope.launch {
            viewModel!!.startPrefetch()
        }

        isInitialised = true
    }

    /**
     * Chooses the adapter class from the feed layout, using DEFAULT_FEED_LAYOUT when none is set.
     * All three receive the same scope id, image loader, options and autoplay player holder.
     */
    private fun getAdapter(viewOptions: ViewOptions): BaseFeedAdapter {
        val imageLoader = provideFromScope<ImageLoader>()
        return when (viewOptions.layoutOption.feedLayout ?: LayoutOption.DEFAULT_FEED_LAYOUT) {
            FeedLayout.GRID ->
                GridAdapter(context, scope.scopeId, imageLoader, viewOptions, autoplayPlayerManager)
            FeedLayout.HORIZONTAL ->
                HorizontalAdapter(context, scope.scopeId, imageLoader, viewOptions, autoplayPlayerManager)
            FeedLayout.VERTICAL ->
                VerticalAdapter(context, scope.scopeId, imageLoader, viewOptions, autoplayPlayerManager)
        }
    }

    /**
     * Passes on the layout manager's result, which can be RecyclerView.NO_POSITION when no item is
     * fully visible. It falls back to 0 only when there is no linear-type layout manager.
     */
    private fun getFirstCompletelyVisibleItemPosition(): Int {
        return when (val layoutManager = binding.recyclerView.layoutManager) {
            is GridLayoutManager -> layoutManager.findFirstCompletelyVisibleItemPosition()
            is LinearLayoutManager -> layoutManager.findFirstCompletelyVisibleItemPosition()
            else -> 0
        }
    }

    /**
     * columnCount defaults to 2 and is read only for GRID; a columnCount of 3 gives a three-column
     * grid. Returning LinearLayoutManager covers all three cases because the grid wrapper is also
     * one.
     */
    private fun getLayoutManager(viewOptions: ViewOptions): LinearLayoutManager {
        val feedLayout = viewOptions.layoutOption.feedLayout ?: LayoutOption.DEFAULT_FEED_LAYOUT
        val columnCount = viewOptions.layoutOption.columnCount?.toInt() ?: 2
        return when (feedLayout) {
            FeedLayout.GRID -> GridLayoutManagerWrapper(context, columnCount)
            FeedLayout.HORIZONTAL -> LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL)
            FeedLayout.VERTICAL -> LinearLayoutManagerWrapper(context, RecyclerView.VERTICAL)
        }
    }

    /**
     * Yields null before init or when the RecyclerView holds a different adapter type.
     */
    private fun getRecyclerViewAdapter() = binding.recyclerView.adapter as? BaseFeedAdapter

    /**
     * Autoplay is off unless the player options set it explicitly to true.
     */
    private fun isAutoplayEnabled(viewOptions: ViewOptions) = viewOptions.playerOption.autoplay ?: false

    private fun isNotEmpty(it: RecyclerView.Adapter<*>) =
        it.itemCount > 0

    /**
     * Maps NO_POSITION to 0, then launches onCurrentIndexChanged only if the index differs and
     * TalkBack is off. Any pending scroll job is cancelled first, so only the latest index is
     * applied. Example: current index 2 and first fully visible item 4 launch a job with 4. With
     * TalkBack on, nothing changes.
     */
    internal fun notifyFirstVisibleItemChange() {
        var index = getFirstCompletelyVisibleItemPosition()
        if (index == RecyclerView.NO_POSITION) {
            index = 0
        }
        if (index != viewModel!!.currentIndex.value && context.isTalkbackEnabled().not()) {
            viewModel!!.currentScrollJob?.cancel()
            viewModel!!.currentScrollJob = viewModel!!.coroutineScope.launch {
                viewModel!!.onCurrentIndexChanged(index)
            }
        }
    }

    /**
     * collect rather than collectLatest, so every action is handled in order. ScrollToIndex
     * scrolls the list and ItemClickAction opens the player pager. The four feed actions are
     * forwarded to the listener as the FeedViewState of the same name.
     */
    private fun observeViewModelActions() {
        uiScope.launch {
            viewModel!!.actions.collect {
                when (it) {
                    is ScrollToIndex -> {
                        binding.recyclerView.scrollToPosition(
                            it.index
                        )
                    }
                    is ItemClickAction -> {
                        startPlayerPager(it)
                    }
                    FeedAction.EmptyFeed -> {
                        feedViewStateListener?.onLoadStateChanged(FeedViewState.EmptyFeed)
                    }

                    FeedAction.EndOfFeed -> {
                        feedViewStateListener?.onLoadStateChanged(FeedViewState.EndOfFeed)
                    }

                    FeedAction.LoadData -> {
                        feedViewStateListener?.onLoadStateChanged(FeedViewState.LoadData)
                    }

                    FeedAction.Loading -> {
                        feedViewStateListener?.onLoadStateChanged(FeedViewState.Loading)
                    }
                }
            }
        }
    }

    /**
     * Only whether the state equals FeedState.Loading is passed on; every other state turns
     * loading off.
     */
    private fun observeViewModelState(listAdapter: BaseFeedAdapter) {
        uiScope.launch {
            viewModel!!.feedViewState.collect {
                setLoading(listAdapter, it == FeedState.Loading)
            }
        }
    }

    /**
     * The ids are recorded together with the event, so the tracker callback filters them out next
     * time.
     */
    private fun sendThumbnailImpressions(thumbnailVideos: List<FeedElement>) {
        trackedImpressions.addAll(thumbnailVideos.map { it.id })
        eventTracker.track(TrackingEvent.VisitorEvent.ThumbnailImpression(thumbnailVideos))
    }

    /**
     * With items present, the full-view progress bar is hidden and the adapter's own loading flag
     * is toggled, refreshing the last position; 10 items refresh position 9. With an empty
     * adapter, the adapter flag is cleared and the centred progress bar shows while value is true.
     */
    internal fun setLoading(adapter: BaseFeedAdapter, value: Boolean) {
        if (isNotEmpty(adapter)) {
            binding.progressBar.visibility = View.GONE
            adapter.showLoading = value
            adapter.notifyItemChanged(adapter.itemCount - 1)
        } else {
            adapter.showLoading = false
            adapter.notifyItemChanged(adapter.itemCount - 1)
            binding.progressBar.visibility = if (value) View.VISIBLE else View.GONE
        }
    }

    /**
     * An item counts as ready only when its thumbnail image has loaded or its player view is
     * playing. Missing views count as not ready.
     */
    private fun setupImpressionsTracking() {
        val readyCriterion = ItemViewReadyCriterion {
            val thumbnail: FireworkImageView? = it.findViewById(R.id.thumbnail)
            val videoView = it.findViewById<View>(R.id.playerView) as? LightVideoPlayerView
            (thumbnail?.isLoaded ?: false) || (videoView?.isPlaying() ?: false)
        }

        // The whole-view tracker reports FeedCreationImpression through this callback.
        viewImpressionsTracker.init(this) {
            eventTracker.track(TrackingEvent.VisitorEvent.FeedCreationImpression)
        }

        recyclerViewItemsImpressionsTracker.init(
            binding.recyclerView, listOf(readyCriterion), true
        ) {
            val adapter = getRecyclerViewAdapter()
            if (adapter == null) return@init
            // The tracker passes item positions, which are turned into feed elements through the
            // adapter currently attached.
            val videos = it.map { position -> adapter.getItemAt(position).feedElement }
            // Fires only when at least one visible element has not been recorded yet. The event
            // then carries those elements, and their ids are recorded.
            val newThumbnailVideos = videos.filter { image -> !trackedImpressions.contains(image.id) }
            if (newThumbnailVideos.isNotEmpty()) {
                logger.v { "Impressions sent ${newThumbnailVideos.map { it.caption }}" }
                sendThumbnailImpressions(newThumbnailVideos)
            }
        }
    }

    private fun setupRecyclerView(listAdapter: BaseFeedAdapter) {
        with(binding.recyclerView) {
            // roundedCorner, when set, is written straight into clipToPadding.
            viewOptions.layoutOption.roundedCorner?.let { clipToPadding = it }
            setHasFixedSize(true)
            adapter = listAdapter
            if (viewOptions.layoutOption.feedLayout == FeedLayout.HORIZONTAL) {
                // The swipe interceptor is added only for the horizontal layout.
                addOnItemTouchListener(HorizontalSwipeInterceptor(binding.recyclerView))
            }

            // Closes picture-in-picture and releases the autoplay player before dispatching
            // ItemClickAction, which the actions collector turns into startPlayerPager. The client
            // listener then receives a FeedItem whose duration is 0 for non-Video elements or a
            // null duration; for example, a Video with duration 15 gives 15.
            listAdapter.onItemClick = { item, index ->
                val element = item.feedElement
                viewModel!!.pipCommander.closePip()
                viewModel!!.playerHolder.releasePlayer()

                viewModel!!.dispatch(ItemClickAction(element.id, element.variant, element.posterId, index, element))

                val provider = FeedResourceInfoProvider(element.feedResource)
                val info = element.toVideoInfo(
                    embedInstanceId,
                    provider.feedType,
                    provider.channelId,
                    provider.playlistId
                )
                feedItemClickListener?.onItemClicked(
                    FeedItemClickListener.FeedItem(
                        element.videoId,
                        element.caption,
                        index,
                        if (element is Video) (element.duration ?: 0).toLong() else 0,
                        info
                    )
                )
            }

            // Unlike notifyFirstVisibleItemChange, this update is not skipped under TalkBack.
            // smoothScrollToViewToCenter is called on the view even when the index is unchanged.
            listAdapter.onItemVisible = { v, index ->
                if (index != viewModel!!.currentIndex.value) {
                    viewModel!!.currentScrollJob?.cancel()
                    viewModel!!.currentScrollJob = viewModel!!.coroutineScope.launch {
                        viewModel!!.onCurrentIndexChanged(index)
                    }
                }
                binding.recyclerView.smoothScrollToViewToCenter(v)
            }

            isHorizontalScrollBarEnabled = true
            // loadMore is requested only when the adapter already has items, so an empty feed does
            // not trigger paging from scroll events.
            addOnScrollListener(EndReachedScrollListener {
                if (isNotEmpty(binding.recyclerView.adapter!!)) {
                    viewModel!!.coroutineScope.launch {
                        viewModel!!.loadMore()
                    }
                }
            })

            // The current index is re-evaluated once scrolling settles to idle, not on every
            // scroll frame.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        notifyFirstVisibleItemChange()
                    }
                }
            })

            // The layout manager is set after the adapter. Item spacing adds a decoration only
            // when the options give a value.
            layoutManager = getLayoutManager(viewOptions)
            viewOptions.layoutOption.itemSpacing?.let {
                addItemDecoration(ItemOffsetDecoration(it.toInt()))
            }
        }
    }

    /**
     * Does nothing, and sends no VideoClicked event, unless the unwrapped context is an Activity.
     * The intent carries the scope id and embed id, so the pager can be tied to this feed's scope,
     * along with the clicked index.
     */
    internal fun startPlayerPager(action: ItemClickAction) {
        (this.unwrappedContext as? Activity)?.let {
            it.startActivity(
                PlayerActivity.getIntent(
                    context,
                    scope.scopeId,
                    embedInstanceId,
                    PlayerActivity.EntryPoint.FEED_VIEW,
                    action.index
                )
            )

            // Collects the ids of the items in the viewport. A position with no adapter or element
            // appends a null entry. A missing posterId is sent as an empty string.
            val videosInViewPort = JSONArray()
            recyclerViewItemsImpressionsTracker.getViewPortItemsPositions().forEach { itemPosition ->
                videosInViewPort.put(getRecyclerViewAdapter()?.getItemAt(itemPosition)?.feedElement?.id)
            }

            eventTracker.track(
                TrackingEvent.VisitorEvent.VideoClicked(
                    action.feedElement.toPlayable(),
                    action.id, action.variant, action.posterId.orEmpty(), videosInViewPort
                )
            )
        }
    }

    /**
     * Call this when you no longer need the view (remove from screen) or you want to destroy the videos
     */
    fun destroy() {
        // If the SDK is not initialized, nothing is released.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }
        viewImpressionsTracker.destroy()
        // Iterates over a copy of the bound holders and releases each FeedViewHolder's player view
        // and ad badge.
        listAdapter?.boundViewHolders?.toMutableList()?.forEach {
            if (it is FeedViewHolder) {
                it.playerView.release()
                it.adBadge.destroy()
            }
        }

        // The scroll job, player, data, view-model coroutines and UI collectors are all stopped,
        // so no collector outlives the view.
        viewModel?.currentScrollJob?.cancel()
        viewModel?.playerHolder?.releasePlayer()
        viewModel?.feedDataSource?.clearData()
        viewModel?.coroutineScope?.cancel()
        uiScope.cancel()

        recyclerViewItemsImpressionsTracker.destroy()

        // After init, if a fullscreen player is showing this embed, the scope is handed to
        // parentScopeHolder instead of being unbound. Otherwise, and always before init, the scope
        // is unbound here.
        if (isInitialised) {
            if (fullscreenStateHolder!!.isFullscreen(embedInstanceId)) {
                parentScopeHolder!!.setScope(scope)
            } else {
                unbindDi()
            }
        } else {
            unbindDi()
        }

        isInitialised = false
    }

    /**
     * Returns the feed id of this view
     *
     * @return The feed id.
     */
    fun getFeedId() = embedInstanceId

    /**
     * On regaining window focus, a ScrollToIndex is dispatched for the data source's current
     * element, which moves the list back to it. The autoplay focus state follows the negated
     * window focus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (viewModel != null) {
            if (hasWindowFocus) {
                viewModel!!.dispatch(ScrollToIndex(viewModel!!.feedDataSource.currentFeedElementIndex.value))
            }
            if (viewModel!!.autoplayEnabled) {
                viewModel!!.focusState.value = hasWindowFocus.not()
            }
        }
    }

    /**
     * Use this method to completely refresh the view (clear all videos and fetch a fresh feed)
     * P.S if initial request failed use refresh to retry the request
     */
    override fun refresh() {
        // If the SDK is not initialized, the error is reported and nothing is cleared.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }

        // Clears the list and resets the index to 0 before fetching, so the new feed starts from
        // the top. The player is released so no stale playback remains. viewModel must already be
        // set by init.
        getRecyclerViewAdapter()?.submitList(null)
        viewModel!!.currentIndex.value = 0
        viewModel!!.playerHolder.releasePlayer()
        viewModel!!.coroutineScope.launch {
            viewModel!!.refreshFeed()
        }
    }

    /**
     * Sets a listener to receive error callbacks from the view
     *
     * @param listener The listener that will run.
     */
    override fun setOnErrorListener(listener: FwErrorListener?) {
        // Before init, the listener is only stored, replacing any earlier one, and null is
        // allowed. After init, a null listener is ignored. Otherwise the listener is registered at
        // once if the view is attached, or else on its next attach through a one-shot listener
        // that removes itself.
        if (!isInitialised) {
            errorListener = listener
            return
        }
        listener ?: return

        if (ViewCompat.isAttachedToWindow(this)) {
            clientErrorObservable.addListener(listener)
        } else {
            this.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    clientErrorObservable.addListener(listener)
                }

                override fun onViewDetachedFromWindow(v: View) = Unit
            })
        }
    }

    /**
     * Sets a listener to receive feed video clicks callbacks from the view
     *
     * @param listener The listener that will run.
     */
    override fun setOnFeedItemClickListener(listener: FeedItemClickListener?) {
        // Receives the FeedItem built in onItemClick; null stops click callbacks.
        feedItemClickListener = listener
    }

    /**
     * Sets a listener to receive feed ViewState changes from the view
     */
    override fun setOnFeedViewStateListener(listener: FeedViewStateListener?) {
        // Receives the FeedViewState values forwarded from view model actions; null stops them.
        feedViewStateListener = listener
    }
}
