package com.zendevia.feed.internal.remote.mapper;

/**
 * Wraps one ProductMapper; FeedMappers stores it as keyMomentMapper.
 */
public final class SourceHolder {
    public final ProductMapper source;

    public SourceHolder(ProductMapper source) {
        this.source = source;
    }
}
