package com.zendevia.feed.internal.remote.mapper;

/**
 * Field names do not match their types, such as statusMapper holding a VideoMapper. Wire by type
 * and keep the constructor argument order.
 */
public final class FeedMappers {
    public final ProductMapper sourceMapper;
    public final LivestreamProviderInfoMapper providerInfoMapper;
    public final BadgeMapper itemMapper;
    public final ListMapper listMapper;
    public final VideoMapper statusMapper;
    public final SubtitleMapper sessionMapper;
    public final SourceHolder responseMapper;

    public FeedMappers(ProductMapper sourceMapper, LivestreamProviderInfoMapper providerInfoMapper,
            BadgeMapper itemMapper, ListMapper listMapper, VideoMapper statusMapper,
            SubtitleMapper sessionMapper, SourceHolder responseMapper) {
        this.sourceMapper = sourceMapper;
        this.providerInfoMapper = providerInfoMapper;
        this.itemMapper = itemMapper;
        this.listMapper = listMapper;
        this.statusMapper = statusMapper;
        this.sessionMapper = sessionMapper;
        this.responseMapper = responseMapper;
    }
}
