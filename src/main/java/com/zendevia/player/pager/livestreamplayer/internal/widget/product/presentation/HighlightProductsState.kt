/*
 * Holds the highlighted items to show; empty by default, and the set collapses equal duplicates.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

internal data class HighlightProductsState(val highlightedItems: Set<HighlightedItem> = emptySet())
