/*
 * Failure outcome of a remote feed request, carrying the exception that caused it.
 */
package com.zendevia.feed.internal.remote;

public final class RemoteFeedFailure implements FeedResult {
    public final Exception cause;

    public RemoteFeedFailure(Exception exception) {
        this.cause = exception;
    }
}
