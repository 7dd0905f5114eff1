/*
 * Gives a feed backed by one content item, which has no paging. cursorFor builds a plain GraphQL
 * query from this source alone, and fetchItems answers end-of-feed at once, so no page request is
 * made through this class. feedKey and logoConfig are stored here as well as being passed to
 * RemoteFeedDataSource.
 */
package com.zendevia.feed.internal.remote.singlecontent;

import com.zendevia.authentication.Authenticator;
import com.zendevia.common.NetworkMonitor;
import com.zendevia.common.feed.FeedResource;
import com.zendevia.feed.FeedLogger;
import com.zendevia.feed.internal.remote.EndOfFeedState;
import com.zendevia.feed.internal.remote.RemoteFeedDataSource;
import com.zendevia.gql.ExtensionsKt;
import com.zendevia.network.http.HttpClient;
import com.zendevia.viewoptions.LogoConfig;

import kotlin.coroutines.Continuation;

public final class SingleContentRemoteSource extends RemoteFeedDataSource {
    public final String contentId;
    public final String feedKey;
    public final LogoConfig logoConfig;

    @Override // com.zendevia.feed.internal.remote.RemoteFeedDataSource
    public final String cursorFor(int pageSize) {
        // Uses a query, not a mutation, and ignores pageSize because there is only one item to
        // request.
        SingleContentQuery singleContentQuery = new SingleContentQuery(this);
        return ExtensionsKt.gqlQuery(singleContentQuery).makeQueryString();
    }

    @Override // com.zendevia.feed.internal.remote.RemoteFeedDataSource
    public final Object fetchItems(int pageSize, Continuation continuation) {
        return EndOfFeedState.INSTANCE;
    }

    /**
     * feedKey fills the slot the other sources call sourceId, and it is also kept in this class's
     * own field.
     */
    public SingleContentRemoteSource(String contentId, HttpClient httpClient, Authenticator authenticator, FeedLogger feedLogger, String feedKey, FeedResource.SingleContent singleContent, NetworkMonitor networkMonitor, LogoConfig logoConfig) {
        super(httpClient, authenticator, feedLogger, feedKey, singleContent, networkMonitor, logoConfig);
        this.contentId = contentId;
        this.feedKey = feedKey;
        this.logoConfig = logoConfig;
    }

    @Override // com.zendevia.feed.internal.remote.RemoteFeedDataSource
    public final String buildQuery(int pageSize, String token, String requestId) {
        return "";
    }
}
