package com.zendevia.feed.internal.remote

import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.feed.internal.remote.model.NodeRemoteModel

/** A node of a feed page, as parsed from the response. */
internal typealias FeedItem = NodeRemoteModel

/** A video ad of the feed, as toAdsVideo maps it. */
internal typealias VideoFeedItem = BetweenVideoAd
