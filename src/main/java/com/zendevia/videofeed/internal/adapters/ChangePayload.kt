package com.zendevia.videofeed.internal.adapters

/**
 * What changed between two versions of a feed item (FeedItemDiffCallback), so BaseFeedAdapter
 * rebinds only those parts.
 */
internal data class ChangePayload(
    @JvmField val isAutoPlayChanged: Boolean,
    @JvmField val isInPipChanged: Boolean,
    @JvmField val livestreamStatusChanged: Boolean,
    @JvmField val showroomLivestreamStatusChanged: Boolean
)
