package com.zendevia.player.common.storyblock

/**
 * Whether the scope's player shows inside a compact (inline) story block: true in the story block's
 * own scope, false in the full-screen player scopes.
 */
internal class StoryBlockCompactStateProvider(private val isCompactInitially: Boolean) {
    fun isInCompactStoryBlockView(): Boolean = isCompactInitially
}
