/*
 * Supplies the SKU variant of a remote feed source. cursorFor builds a GraphQL mutation from the
 * page size and this source, and buildQuery builds a GraphQL query from token, source, page size
 * and request id. Both reach feedId and skuIds through this object's public fields.
 */
package com.zendevia.feed.internal.remote.sku;

import com.zendevia.authentication.Authenticator;
import com.zendevia.common.NetworkMonitor;
import com.zendevia.common.feed.FeedResource;
import com.zendevia.feed.FeedLogger;
import com.zendevia.feed.internal.remote.RemoteFeedDataSource;
import com.zendevia.gql.ExtensionsKt;
import com.zendevia.network.http.HttpClient;
import com.zendevia.viewoptions.LogoConfig;

import java.util.List;

public final class SkuRemoteSource extends RemoteFeedDataSource {
    public final String feedId;
    /**
     * Raw List with no declared element type; it is stored as given, without a copy.
     */
    public final List skuIds;

    @Override // com.zendevia.feed.internal.remote.RemoteFeedDataSource
    public final String cursorFor(int pageSize) {
        // The mutation is given this source, not the two fields, so feedId and skuIds reach it
        // through the object.
        SkuMutation skuMutation = new SkuMutation(pageSize, this);
        return ExtensionsKt.gqlMutation(skuMutation).makeQueryString();
    }

    @Override // com.zendevia.feed.internal.remote.RemoteFeedDataSource
    public final String buildQuery(int pageSize, String token, String requestId) {
        // As in the other sources, the token comes first in the query constructor, ahead of
        // source, size and request id.
        SkuQuery skuQuery = new SkuQuery(token, this, pageSize, requestId);
        return ExtensionsKt.gqlQuery(skuQuery).makeQueryString();
    }

    public SkuRemoteSource(String feedId, List skuIds, HttpClient httpClient, Authenticator authenticator, FeedLogger feedLogger, String sourceId, FeedResource.Sku sku, NetworkMonitor networkMonitor, LogoConfig logoConfig) {
        super(httpClient, authenticator, feedLogger, sourceId, sku, networkMonitor, logoConfig);
        this.feedId = feedId;
        this.skuIds = skuIds;
    }
}
