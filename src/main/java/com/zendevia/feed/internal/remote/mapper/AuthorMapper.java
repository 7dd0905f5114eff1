package com.zendevia.feed.internal.remote.mapper;

/**
 * A collaborator the feed mappers are built with; its values are converted inline by
 * FeedElementMapper and ProductMapper, so it has no members of its own.
 */
public final class AuthorMapper {
}
