/*
 * Bundles the mappers that FeedElementMapper reads when converting a showroom livestream node. It
 * uses productMapper for product lists, providerInfoMapper for provider info, and
 * keyMomentMapper's source for key-moment products. Every field is final and set only by the
 * constructor.
 */
package com.zendevia.feed.internal.remote.mapper;

public final class ShowroomMapper {

    public final ProductMapper productMapper;

    public final LivestreamProviderInfoMapper providerInfoMapper;

    public final BadgeMapper replayMapper;

    public final ListMapper livestreamStatusMapper;

    public final VideoPosterMapper videoPosterMapper;

    public final SubtitleMapper subtitleMapper;

    public final SourceHolder keyMomentMapper;

    public ShowroomMapper(ProductMapper productMapper, LivestreamProviderInfoMapper providerInfoMapper, BadgeMapper replayMapper, ListMapper livestreamStatusMapper, VideoPosterMapper videoPosterMapper, SubtitleMapper subtitleMapper, SourceHolder keyMomentMapper) {
        this.productMapper = productMapper;
        this.providerInfoMapper = providerInfoMapper;
        this.replayMapper = replayMapper;
        this.livestreamStatusMapper = livestreamStatusMapper;
        this.videoPosterMapper = videoPosterMapper;
        this.subtitleMapper = subtitleMapper;
        this.keyMomentMapper = keyMomentMapper;
    }
}
