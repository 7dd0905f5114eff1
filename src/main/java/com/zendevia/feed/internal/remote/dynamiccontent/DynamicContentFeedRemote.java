/*
 * Builds the GraphQL text for a dynamic-content feed and carries a content id and an argument map
 * alongside the inherited remote-source dependencies. cursorFor and buildQuery both wrap a query
 * builder with gqlQuery and serialize it with makeQueryString. Each builder receives this
 * instance, so it is tied to this source and its fields.
 */
package com.zendevia.feed.internal.remote.dynamiccontent;

import com.zendevia.authentication.Authenticator;
import com.zendevia.common.NetworkMonitor;
import com.zendevia.common.feed.FeedResource;
import com.zendevia.feed.FeedLogger;
import com.zendevia.feed.internal.remote.RemoteFeedDataSource;
import com.zendevia.gql.ExtensionsKt;
import com.zendevia.network.http.HttpClient;
import com.zendevia.viewoptions.LogoConfig;

import java.util.Map;

public final class DynamicContentFeedRemote extends RemoteFeedDataSource {
    public final String contentId;
    /**
     * Raw Map stored by reference exactly as passed to the constructor.
     */
    public final Map contentArgs;

    @Override
    public final String cursorFor(int position) {
        // Unlike the Discovery source, the text for a position here is a query, built by
        // DynamicContentQuery from this source and the position.
        return ExtensionsKt.gqlQuery(new DynamicContentQuery(this, position)).makeQueryString();
    }

    @Override
    public final String buildQuery(int cursor, String status, String contentType) {
        return ExtensionsKt.gqlQuery(new DynamicContentFilteredQuery(this, cursor, contentType)).makeQueryString();
    }

    public DynamicContentFeedRemote(String contentId, Map contentArgs, HttpClient httpClient,
            Authenticator authenticator, FeedLogger logger, String fries,
            FeedResource.DynamicContent feedResource, NetworkMonitor networkMonitor, LogoConfig logoConfig) {
        super(httpClient, authenticator, logger, fries, feedResource, networkMonitor, logoConfig);
        this.contentId = contentId;
        // Both fields are final and assigned only here, after the superclass constructor returns.
        this.contentArgs = contentArgs;
    }
}
