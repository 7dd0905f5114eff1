package com.zendevia.viewoptions

import com.zendevia.common.feed.FeedResource

/**
 * The feed a view shows; null until set, and then the views fall back to
 * [ViewOptions.DEFAULT_FEED_RESOURCE].
 */
class BaseOption private constructor(val feedResource: FeedResource?) {
    class Builder {
        private var feedResource: FeedResource? = null

        fun feedResource(feedResource: FeedResource) = apply { this.feedResource = feedResource }

        fun build() = BaseOption(feedResource)
    }
}
