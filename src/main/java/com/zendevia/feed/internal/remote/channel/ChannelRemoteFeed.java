/*
 * Remote feed source for a single channel. It supplies the parent RemoteFeedDataSource with
 * GraphQL text: a paged feed query built from limit, direction and cursor, and a cursor-update
 * mutation for the latest page number. Both builders receive this, so they can read channelId.
 */
package com.zendevia.feed.internal.remote.channel;

import com.zendevia.authentication.Authenticator;
import com.zendevia.common.NetworkMonitor;
import com.zendevia.common.feed.FeedResource;
import com.zendevia.feed.FeedLogger;
import com.zendevia.feed.internal.remote.RemoteFeedDataSource;
import com.zendevia.gql.ExtensionsKt;
import com.zendevia.network.http.HttpClient;
import com.zendevia.viewoptions.LogoConfig;

public final class ChannelRemoteFeed extends RemoteFeedDataSource {
    public final String channelId;

    @Override
    public final String buildQuery(int limit, String direction, String cursor) {
        // Returns the rendered query string rather than sending it, and the parent performs the
        // request.
        return ExtensionsKt.gqlQuery(new ChannelFeedQuery(direction, this, limit, cursor)).makeQueryString();
    }

    @Override
    public final String cursorFor(int latestPageNumber) {
        // Despite the name, this returns mutation text that carries the page number, not a cursor
        // value.
        return ExtensionsKt.gqlMutation(new ChannelCursorUpdateMutation(latestPageNumber, this)).makeQueryString();
    }

    public ChannelRemoteFeed(String channelId,
                             HttpClient httpClient,
                             Authenticator authenticator,
                             FeedLogger feedLogger,
                             String sourceId,
                             FeedResource.Channel channel,
                             NetworkMonitor networkMonitor,
                             LogoConfig logoConfig) {
        // The channel resource and shared services go to the parent, and this class keeps only the
        // channel id.
        super(httpClient, authenticator, feedLogger, sourceId, channel, networkMonitor, logoConfig);
        this.channelId = channelId;
    }
}
