/*
 * Builds the GraphQL text that the Discovery feed sends through the shared remote feed data
 * source. cursorFor turns a position into a DiscoveryMutation, and buildQuery turns cursor, status
 * and content type into a DiscoveryQuery. Each builder is serialized with makeQueryString.
 */
package com.zendevia.feed.internal.remote.discovery;

import com.zendevia.authentication.Authenticator;
import com.zendevia.common.NetworkMonitor;
import com.zendevia.common.feed.FeedResource;
import com.zendevia.feed.FeedLogger;
import com.zendevia.feed.internal.remote.RemoteFeedDataSource;
import com.zendevia.gql.ExtensionsKt;
import com.zendevia.network.http.HttpClient;
import com.zendevia.viewoptions.LogoConfig;

public final class DiscoveryFeedRemote extends RemoteFeedDataSource {

    @Override
    public final String cursorFor(int position) {
        // Unlike buildQuery, this wraps its builder with gqlMutation rather than gqlQuery, so the
        // text for a position is a mutation document.
        return ExtensionsKt.gqlMutation(new DiscoveryMutation(position, this)).makeQueryString();
    }

    @Override
    public final String buildQuery(int cursor, String status, String contentType) {
        // DiscoveryQuery takes its arguments in a different order: status, this source, cursor,
        // then content type.
        return ExtensionsKt.gqlQuery(new DiscoveryQuery(status, this, cursor, contentType)).makeQueryString();
    }

    public DiscoveryFeedRemote(HttpClient httpClient, Authenticator authenticator, FeedLogger logger, String fries,
            FeedResource.Discovery feedResource, NetworkMonitor networkMonitor, LogoConfig logoConfig) {
        // All dependencies go to RemoteFeedDataSource unchanged; this subclass keeps no state of
        // its own.
        super(httpClient, authenticator, logger, fries, feedResource, networkMonitor, logoConfig);
    }
}
