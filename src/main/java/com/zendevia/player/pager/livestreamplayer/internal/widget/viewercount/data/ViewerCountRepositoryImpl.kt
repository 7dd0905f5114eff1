/*
 * Adapts LivestreamViewerCountDataSource to ViewerCountRepository. The enabled flag passes through
 * unchanged, and each viewer count event is reduced to its integer count.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.data

import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.domain.ViewerCountRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

internal class ViewerCountRepositoryImpl(
    livestreamViewerCountDataSource: LivestreamViewerCountDataSource
) : ViewerCountRepository {

    override val viewerCountEnabledFlow: Flow<Boolean> = livestreamViewerCountDataSource.viewerCountEnabledFlow

    /**
     * Null events are dropped before mapping. An event whose viewerCount is 120 emits 120, and a
     * null emits nothing.
     */
    override val viewerCountFlow: Flow<Int> =
        livestreamViewerCountDataSource.viewerCountEventFlow.filterNotNull().map { it.viewerCount }

}
