/*
 * Supplies the playlist variant of a remote feed source: cursorFor turns a page size into a
 * GraphQL mutation string, and buildQuery turns a page size, token and request id into a GraphQL
 * query string. Everything else, including the HTTP client, authenticator, logger and network
 * monitor, is handed to RemoteFeedDataSource in the constructor.
 */
package com.zendevia.feed.internal.remote.playlist;

import com.zendevia.authentication.Authenticator;
import com.zendevia.common.NetworkMonitor;
import com.zendevia.common.feed.FeedResource;
import com.zendevia.feed.FeedLogger;
import com.zendevia.feed.internal.remote.RemoteFeedDataSource;
import com.zendevia.gql.ExtensionsKt;
import com.zendevia.network.http.HttpClient;
import com.zendevia.viewoptions.LogoConfig;

public final class PlaylistRemoteSource extends RemoteFeedDataSource {
    public final String channelId;
    public final String playlistId;

    @Override // com.zendevia.feed.internal.remote.RemoteFeedDataSource
    public final String cursorFor(int pageSize) {
        // Only pageSize is passed directly; the mutation gets this source itself, so it can reach
        // both public ids.
        PlaylistMutation playlistMutation = new PlaylistMutation(pageSize, this);
        return ExtensionsKt.gqlMutation(playlistMutation).makeQueryString();
    }

    @Override // com.zendevia.feed.internal.remote.RemoteFeedDataSource
    public final String buildQuery(int pageSize, String token, String requestId) {
        // The token and requestId come from the caller in the base class and are passed through
        // unchanged.
        PlaylistQuery playlistQuery = new PlaylistQuery(token, this, pageSize, requestId);
        return ExtensionsKt.gqlQuery(playlistQuery).makeQueryString();
    }

    /**
     * The ids are assigned after the super call; sourceId and the playlist resource go to the base
     * class.
     */
    public PlaylistRemoteSource(String channelId, String playlistId, HttpClient httpClient, Authenticator authenticator, FeedLogger feedLogger, String sourceId, FeedResource.Playlist playlist, NetworkMonitor networkMonitor, LogoConfig logoConfig) {
        super(httpClient, authenticator, feedLogger, sourceId, playlist, networkMonitor, logoConfig);
        this.channelId = channelId;
        this.playlistId = playlistId;
    }
}
