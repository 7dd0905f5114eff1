/*
 * Exposes two flows: viewer count events and whether viewer counting is enabled.
 */
package com.zendevia.channelconn.viewercount

import kotlinx.coroutines.flow.Flow

interface LivestreamViewerCountDataSource {
    val viewerCountEventFlow: Flow<LivestreamViewerCountEvent>
    val viewerCountEnabledFlow: Flow<Boolean>
}
