package com.zendevia.feed.internal.remote.mapper;

/**
 * A collaborator MoneyMapper is built with; it has no members of its own.
 */
public final class ShelfMapper {
}
