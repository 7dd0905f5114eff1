/*
 * Bundles seven mapper instances into one immutable value, each kept unchanged in a public final
 * field.
 */
package com.zendevia.feed.internal.remote.mapper;

/**
 * Wire by type and keep the constructor argument order.
 */
public final class FeedMappers {
    public final ProductMapper productMapper;
    public final LivestreamProviderInfoMapper providerInfoMapper;
    public final BadgeMapper itemMapper;
    public final ListMapper listMapper;
    public final VideoMapper videoMapper;
    public final SubtitleMapper subtitleMapper;
    /**
     * Typed SourceHolder, which wraps its own ProductMapper; this is a separate field from
     * productMapper above.
     */
    public final SourceHolder keyMomentMapper;

    /**
     * Each parameter has a distinct type, so a by-type injector can fill every slot without
     * ambiguity.
     */
    public FeedMappers(ProductMapper productMapper, LivestreamProviderInfoMapper providerInfoMapper,
            BadgeMapper itemMapper, ListMapper listMapper, VideoMapper videoMapper,
            SubtitleMapper subtitleMapper, SourceHolder keyMomentMapper) {
        this.productMapper = productMapper;
        this.providerInfoMapper = providerInfoMapper;
        this.itemMapper = itemMapper;
        this.listMapper = listMapper;
        this.videoMapper = videoMapper;
        this.subtitleMapper = subtitleMapper;
        this.keyMomentMapper = keyMomentMapper;
    }
}
