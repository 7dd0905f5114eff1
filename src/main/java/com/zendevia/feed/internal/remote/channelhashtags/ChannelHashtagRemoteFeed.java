/*
 * Remote feed source for one hashtag within one channel. It gives the parent RemoteFeedDataSource
 * a paged GraphQL query built from limit, direction and cursor, and a mutation that records the
 * latest page number. Both builders receive this, so they can read channelId and hashtag.
 */
package com.zendevia.feed.internal.remote.channelhashtags;

import com.zendevia.authentication.Authenticator;
import com.zendevia.common.NetworkMonitor;
import com.zendevia.common.feed.FeedResource;
import com.zendevia.feed.FeedLogger;
import com.zendevia.feed.internal.remote.RemoteFeedDataSource;
import com.zendevia.gql.ExtensionsKt;
import com.zendevia.network.http.HttpClient;
import com.zendevia.viewoptions.LogoConfig;

public final class ChannelHashtagRemoteFeed extends RemoteFeedDataSource {
    public final String channelId;
    public final String hashtag;

    @Override
    public final String buildQuery(int limit,
                                     String direction,
                                     String cursor) {
        // Only the query text is built here; the parent sends it and handles paging.
        return ExtensionsKt.gqlQuery(new ChannelHashtagFeedQuery(direction, this, limit, cursor)).makeQueryString();
    }

    @Override
    public final String cursorFor(int latestPageNumber) {
        // Returns mutation text with the page number embedded, not a cursor.
        return ExtensionsKt.gqlMutation(new ChannelHashtagCursorUpdateMutation(latestPageNumber, this)).makeQueryString();
    }

    public ChannelHashtagRemoteFeed(String channelId,
                                    String hashtag,
                                    HttpClient httpClient,
                                    Authenticator authenticator,
                                    FeedLogger feedLogger,
                                    String sourceId,
                                    FeedResource.ChannelHashtag channelHashtag,
                                    NetworkMonitor networkMonitor,
                                    LogoConfig logoConfig) {
        // The ChannelHashtag resource and shared services go to the parent, and this class keeps
        // only the ids that its queries need.
        super(httpClient, authenticator, feedLogger, sourceId, channelHashtag, networkMonitor, logoConfig);
        this.channelId = channelId;
        this.hashtag = hashtag;
    }
}
