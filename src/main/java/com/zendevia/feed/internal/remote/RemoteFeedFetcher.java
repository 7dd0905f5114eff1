package com.zendevia.feed.internal.remote;

import kotlin.coroutines.Continuation;

/**
 * Suspending contract for a remote feed: fetch an item count or the items themselves, each keyed
 * by an int.
 */
public interface RemoteFeedFetcher {

    Object fetchItemCount(int i,
                          Continuation continuation);

    Object fetchItems(int i,
                      Continuation continuation);
}
