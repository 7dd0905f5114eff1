/*
 * Exposes flows for whether the viewer count is enabled and for its value.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.domain

import kotlinx.coroutines.flow.Flow

internal interface ViewerCountRepository {

    val viewerCountEnabledFlow: Flow<Boolean>

    val viewerCountFlow: Flow<Int>
}
