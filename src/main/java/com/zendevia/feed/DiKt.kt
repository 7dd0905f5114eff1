/*
 * Builds the dependency graph for the feed in two module blocks. feedServiceModule registers the
 * loggers and the mappers that turn remote responses into feed elements. feedServiceScopedModule
 * registers the objects that belong to one scope: a local store, a remote fetcher picked by the
 * scope's FeedResource, the WebSocket service, the repository that combines them, and one
 * fullscreen state store. FeedResource is not registered in either block, so every scope using the
 * second block must be able to resolve it before the fetcher or repository is first requested.
 * Several scoped objects also take mappers and loggers from the first block, so both blocks have
 * to be loaded into the same container.
 */
package com.zendevia.feed

import com.zendevia.common.feed.FeedResource
import com.zendevia.di.module.DiModule
import com.zendevia.feed.fullscreen.FullscreenStateController
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.feed.internal.FeedRepositoryImpl
import com.zendevia.feed.internal.FullscreenStateStore
import com.zendevia.feed.internal.local.LocalFeedSource
import com.zendevia.feed.internal.local.LocalFeedStore
import com.zendevia.feed.internal.remote.RemoteFeedFetcher
import com.zendevia.feed.internal.remote.channel.ChannelRemoteFeed
import com.zendevia.feed.internal.remote.channelhashtags.ChannelHashtagRemoteFeed
import com.zendevia.feed.internal.remote.discovery.DiscoveryFeedRemote
import com.zendevia.feed.internal.remote.dynamiccontent.DynamicContentFeedRemote
import com.zendevia.feed.internal.remote.mapper.BadgeMapper
import com.zendevia.feed.internal.remote.mapper.CallToActionMapper
import com.zendevia.feed.internal.remote.mapper.DateMapper
import com.zendevia.feed.internal.remote.mapper.DynamicContentMapper
import com.zendevia.feed.internal.remote.mapper.FeedElementMapper
import com.zendevia.feed.internal.remote.mapper.FeedMapperContext
import com.zendevia.feed.internal.remote.mapper.FeedMappers
import com.zendevia.feed.internal.remote.mapper.LivestreamProviderInfoMapper
import com.zendevia.feed.internal.remote.mapper.ListMapper
import com.zendevia.feed.internal.remote.mapper.MoneyMapper
import com.zendevia.feed.internal.remote.mapper.ProductMapper
import com.zendevia.feed.internal.remote.mapper.ProductUnitMapper
import com.zendevia.feed.internal.remote.mapper.ProductUnitOptionMapper
import com.zendevia.feed.internal.remote.mapper.ShelfMapper
import com.zendevia.feed.internal.remote.mapper.ShowroomMapper
import com.zendevia.feed.internal.remote.mapper.SourceHolder
import com.zendevia.feed.internal.remote.mapper.SubtitleMapper
import com.zendevia.feed.internal.remote.mapper.UnitOptionCategoryMapper
import com.zendevia.feed.internal.remote.mapper.VideoMapper
import com.zendevia.feed.internal.remote.mapper.VideoPosterMapper
import com.zendevia.feed.internal.remote.mapper.AuthorMapper
import com.zendevia.feed.internal.remote.playlist.PlaylistRemoteSource
import com.zendevia.feed.internal.remote.shareurl.ShareUrlRemoteSource
import com.zendevia.feed.internal.remote.singlecontent.SingleContentRemoteSource
import com.zendevia.feed.internal.remote.sku.SkuRemoteSource
import com.zendevia.feed.internal.remote.videoads.VideoAdsRemoteSource
import com.zendevia.feed.websocket.FeedWebSocketService

/**
 * Mappers are registered as singletons, so FeedMappers, ShowroomMapper and FeedElementMapper all
 * share the same sub-mapper instances. Each provide() is resolved by the type of the constructor
 * parameter it fills.
 */
internal val feedServiceModule: DiModule.() -> Unit = {
    singleProvide<FeedLogger> { FeedLogger() }
    singleProvide<VideoPosterMapper> { VideoPosterMapper() }
    singleProvide<UnitOptionCategoryMapper> { UnitOptionCategoryMapper() }
    singleProvide<ProductUnitOptionMapper> {
        ProductUnitOptionMapper(provide())
    }
    singleProvide<ShelfMapper> { ShelfMapper() }
    singleProvide<MoneyMapper> { MoneyMapper(provide()) }
    singleProvide<ProductUnitMapper> {
        // Each bare provide() is inferred from the constructor parameter in that position.
        // Reordering this constructor's parameters therefore needs no change here, as long as
        // every parameter type has exactly one unqualified registration.
        ProductUnitMapper(
            provide(),
            provide(),
            provide()
        )
    }
    singleProvide<AuthorMapper> { AuthorMapper() }
    singleProvide<ProductMapper> {
        ProductMapper(
            provide(),
            provide()
        )
    }
    singleProvide<CallToActionMapper> { CallToActionMapper() }
    singleProvide<DateMapper> { DateMapper() }
    singleProvide<FeedMapperContext> {
        FeedMapperContext(
            provide(),
            provide()
        )
    }
    singleProvide<SubtitleMapper> { SubtitleMapper() }
    singleProvide<VideoMapper> {
        // The named arguments tie each of the five dependencies to its parameter.
        // interactionMapper is resolved by its parameter type, like the others, so a registration
        // for that type must be reachable from this container.
        VideoMapper(
            videoPosterMapper = provide(),
            productMapper = provide(),
            callToActionMapper = provide(),
            interactionMapper = provide(),
            subtitleMapper = provide()
        )
    }
    singleProvide<DynamicContentMapper> { DynamicContentMapper() }
    singleProvide<LivestreamProviderInfoMapper> {
        LivestreamProviderInfoMapper(
            provide()
        )
    }
    singleProvide<BadgeMapper> { BadgeMapper() }
    singleProvide<ListMapper> { ListMapper() }
    singleProvide<SourceHolder> {
        SourceHolder(provide())
    }
    singleProvide<FeedMappers> {
        // The seven arguments are resolved by type, so the FeedMappers instance shares the same
        // sub-mapper singletons as ShowroomMapper below.
        FeedMappers(
            provide(),
            provide(),
            provide(),
            provide(),
            provide(),
            provide(),
            provide()
        )
    }
    singleProvide<ShowroomMapper> {
        ShowroomMapper(
            provide(),
            provide(),
            provide(),
            provide(),
            provide(),
            provide(),
            provide()
        )
    }
    singleProvide<FeedElementMapper> {
        FeedElementMapper(
            provide(),
            provide(),
            provide()
        )
    }
}

/**
 * The qualifier is private, so only this file can request the WebSocket logger. Every other
 * unqualified request for FeedLogger gets the default instance from feedServiceModule.
 */
private const val FEED_WEB_SOCKET_LOGGER_QUALIFIER = "FEED_WEB_SOCKET_LOGGER_QUALIFIER"

internal val feedServiceScopedModule: DiModule.() -> Unit = {
    // qualified instance for WebSocket
    singleProvide(qualifier = FEED_WEB_SOCKET_LOGGER_QUALIFIER) {
        // This second FeedLogger lives next to the unqualified one only because the qualifier
        // keeps the two registrations apart. Dropping the qualifier would make two registrations
        // compete for the plain FeedLogger type.
        FeedLogger("WebSocket")
    }
    singleProvide<LocalFeedSource> {
        LocalFeedStore(provide())
    }
    singleProvide<RemoteFeedFetcher> {
        // The when is used as an expression and has no else branch, so FeedResource must be a
        // closed hierarchy. Adding a subtype stops this file from compiling until that subtype
        // gets a branch. Most branches pass the subtype's own ids first and then the resource
        // itself. For example, a FeedResource.Channel gives ChannelRemoteFeed its channelId
        // followed by the same resource object. The qualified provide("SHARE_BASE_URL_QUALIFIER")
        // is written as a string literal in every branch, so a new branch must spell it
        // identically.
        when (val resource = provide<FeedResource>()) {
            is FeedResource.Discovery -> DiscoveryFeedRemote(
                provide(),
                provide(),
                provide(),
                provide("SHARE_BASE_URL_QUALIFIER"),
                resource,
                provide(),
                provide()
            )

            is FeedResource.Channel -> ChannelRemoteFeed(
                resource.channelId,
                provide(),
                provide(),
                provide(),
                provide("SHARE_BASE_URL_QUALIFIER"),
                resource,
                provide(),
                provide()
            )

            is FeedResource.Playlist -> PlaylistRemoteSource(
                resource.channelId,
                resource.playlistId,
                provide(),
                provide(),
                provide(),
                provide("SHARE_BASE_URL_QUALIFIER"),
                resource,
                provide(),
                provide()
            )

            is FeedResource.DynamicContent -> DynamicContentFeedRemote(
                resource.channelId,
                resource.parameters,
                provide(),
                provide(),
                provide(),
                provide("SHARE_BASE_URL_QUALIFIER"),
                resource,
                provide(),
                provide()
            )

            is FeedResource.ShareUrl -> ShareUrlRemoteSource(
                resource.url,
                provide(),
                provide(),
                provide(),
                provide("SHARE_BASE_URL_QUALIFIER"),
                resource,
                provide(),
                provide()
            )

            is FeedResource.ChannelHashtag -> ChannelHashtagRemoteFeed(
                resource.channelId,
                resource.hashtagFilterExpression,
                provide(),
                provide(),
                provide(),
                provide("SHARE_BASE_URL_QUALIFIER"),
                resource,
                provide(),
                provide()
            )

            is FeedResource.Sku -> SkuRemoteSource(
                resource.channelId,
                resource.productIds,
                provide(),
                provide(),
                provide(),
                provide("SHARE_BASE_URL_QUALIFIER"),
                resource,
                provide(),
                provide()
            )

            is FeedResource.SingleContent -> SingleContentRemoteSource(
                resource.contentId,
                provide(),
                provide(),
                provide(),
                provide("SHARE_BASE_URL_QUALIFIER"),
                resource,
                provide(),
                provide()
            )

            is FeedResource.VideoADs -> VideoAdsRemoteSource(
                accountId = resource.channelId,
                contextId = resource.vastXml,
                resource = resource,
                networkMonitor = provide(),
                adsRepository = provide(),
                feedId = provide("SHARE_BASE_URL_QUALIFIER")
            )
        }
    }
    singleProvide<FeedWebSocketService> {
        // scope!! throws a NullPointerException if this service is resolved outside a scope, so
        // the scoped module must only be loaded into a scoped container. The logger is the
        // qualified "WebSocket" instance, which keeps socket log lines apart from repository
        // logging.
        FeedWebSocketService(
            scopeId = scope!!.scopeId,
            networkMonitor = provide(),
            logger = provide(FEED_WEB_SOCKET_LOGGER_QUALIFIER)
        )
    }
    singleProvide<FeedRepository> {
        // Here logger = provide() has no qualifier, so the repository gets the default FeedLogger
        // and not the WebSocket one. The fetcher, local source and socket service come from this
        // same scope, so the repository works only with the feed chosen by that scope's
        // FeedResource.
        FeedRepositoryImpl(
            localSource = provide(),
            feedResource = provide(),
            remoteFeedFetcher = provide(),
            feedWebSocketService = provide(),
            logger = provide(),
            adsRepository = provide(),
            adOption = provide(),
            livestreamPlayerFactory = provide(),
            feedElementMapper = provide()
        )
    }

    singleProvide<FullscreenStateStore> {
        // A single store instance is created for each scope. The two registrations below hand out
        // this same instance.
        FullscreenStateStore()
    }

    singleProvide<FullscreenStateHolder> {
        // This returns the registered store itself, so whatever is written through
        // FullscreenStateController is read back through FullscreenStateHolder. Constructing a new
        // FullscreenStateStore here would split the state into two unlinked copies.
        provide<FullscreenStateStore>()
    }

    singleProvide<FullscreenStateController> {
        // This registration shares the store with the holder above. The controller and the holder
        // are two views of one mutable object within the scope.
        provide<FullscreenStateStore>()
    }
}
