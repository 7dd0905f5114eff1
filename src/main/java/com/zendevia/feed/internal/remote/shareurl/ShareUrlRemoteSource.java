/*
 * Supplies the share-URL variant of a remote feed source, in the same shape as the other feed
 * sources. A mutation string built from the page size and this source serves as the cursor
 * request, and a query string built from token, source, page size and request id serves as the
 * page request. All transport and logging collaborators belong to RemoteFeedDataSource.
 */
package com.zendevia.feed.internal.remote.shareurl;

import com.zendevia.authentication.Authenticator;
import com.zendevia.common.NetworkMonitor;
import com.zendevia.common.feed.FeedResource;
import com.zendevia.feed.FeedLogger;
import com.zendevia.feed.internal.remote.RemoteFeedDataSource;
import com.zendevia.gql.ExtensionsKt;
import com.zendevia.network.http.HttpClient;
import com.zendevia.viewoptions.LogoConfig;

public final class ShareUrlRemoteSource extends RemoteFeedDataSource {
    public final String shareUrlId;

    @Override // com.zendevia.feed.internal.remote.RemoteFeedDataSource
    public final String cursorFor(int pageSize) {
        // The mutation receives this source rather than shareUrlId alone, so it reads the id
        // through the public field.
        ShareUrlMutation shareUrlMutation = new ShareUrlMutation(pageSize, this);
        return ExtensionsKt.gqlMutation(shareUrlMutation).makeQueryString();
    }

    @Override // com.zendevia.feed.internal.remote.RemoteFeedDataSource
    public final String buildQuery(int pageSize, String token, String requestId) {
        // Argument order here is token, source, page size, request id, which differs from this
        // method's own parameter order.
        ShareUrlQuery shareUrlQuery = new ShareUrlQuery(token, this, pageSize, requestId);
        return ExtensionsKt.gqlQuery(shareUrlQuery).makeQueryString();
    }

    public ShareUrlRemoteSource(String shareUrlId, HttpClient httpClient, Authenticator authenticator, FeedLogger feedLogger, String sourceId, FeedResource.ShareUrl shareUrl, NetworkMonitor networkMonitor, LogoConfig logoConfig) {
        super(httpClient, authenticator, feedLogger, sourceId, shareUrl, networkMonitor, logoConfig);
        this.shareUrlId = shareUrlId;
    }
}
