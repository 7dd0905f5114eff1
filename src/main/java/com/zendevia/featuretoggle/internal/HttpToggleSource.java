package com.zendevia.featuretoggle.internal;

import com.zendevia.network.http.HttpClient;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Fetches toggles from a remote endpoint.
 */
public final class HttpToggleSource implements ToggleSource {

    public final HttpClient client;

    public final String endpoint;

    public HttpToggleSource(HttpClient client, String endpoint) {
        this.endpoint = endpoint;
        this.client = client;
    }

    @Override  // com.zendevia.featuretoggle.internal.ToggleSource
    public final Object loadToggles(Continuation continuation) {
        // Delegates the fetch to FetchTogglesCoroutine's fetchToggles, which gets this source for
        // its client and endpoint. The result comes back through the continuation.
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, cont) -> FetchTogglesCoroutineKt.fetchToggles(this, cont), continuation);
    }
}
