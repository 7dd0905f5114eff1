package com.zendevia.featuretoggle.internal;

import com.zendevia.network.http.HttpClient;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.w0;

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
        // Delegates the fetch to FetchTogglesCoroutine, which gets this source for its client and
        // endpoint. The result comes back through the continuation.
        return kotlinx.coroutines.f.e(w0.b(), new FetchTogglesCoroutine(this, null), continuation);
    }
}
