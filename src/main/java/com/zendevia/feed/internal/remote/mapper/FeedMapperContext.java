/*
 * Groups the feed logger and a DateMapper into one immutable value; both fields are final and set
 * once in the constructor.
 */
package com.zendevia.feed.internal.remote.mapper;

import com.zendevia.feed.FeedLogger;

public final class FeedMapperContext {
    public final FeedLogger logger;
    public final DateMapper payloadMapper;

    public FeedMapperContext(FeedLogger logger, DateMapper payloadMapper) {
        this.logger = logger;
        this.payloadMapper = payloadMapper;
    }
}
