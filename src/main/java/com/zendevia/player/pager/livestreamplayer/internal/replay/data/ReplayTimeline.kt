package com.zendevia.player.pager.livestreamplayer.internal.replay.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The recorded items of a replay, loaded page by page from `since` 0.0 until no next page, replayed
 * by position: [proceedToPosition] emits the items passed since the last position, [resetToPosition]
 * the whole list up to a position the viewer seeked to.
 */
internal class ReplayTimeline<T>(
    private val elapsedTime: (T) -> Double,
    private val loadPage: suspend (since: Double) -> Pair<List<T>, Double?>?,
) {
    private var items: List<T> = emptyList()
    private var position = 0.0
    private val _itemsFlow = MutableSharedFlow<T>(extraBufferCapacity = 256)
    private val _resetFlow = MutableSharedFlow<List<T>>(replay = 1, extraBufferCapacity = 16)
    val itemsFlow: Flow<T> = _itemsFlow
    val resetFlow: Flow<List<T>> = _resetFlow

    /** A failed page ends the load with what came before it. */
    suspend fun load() {
        val loaded = mutableListOf<T>()
        var since: Double? = 0.0
        while (since != null && !since.isNaN()) {
            val (page, next) = loadPage(since) ?: break
            loaded += page
            since = next.takeIf { page.isNotEmpty() }
        }
        items = loaded.sortedBy(elapsedTime)
    }

    suspend fun proceedToPosition(seconds: Double) {
        if (seconds < position) return resetToPosition(seconds)
        items.filter { elapsedTime(it) > position && elapsedTime(it) <= seconds }.forEach { _itemsFlow.emit(it) }
        position = seconds
    }

    suspend fun resetToPosition(seconds: Double) {
        position = seconds
        _resetFlow.emit(items.filter { elapsedTime(it) <= seconds })
    }
}
