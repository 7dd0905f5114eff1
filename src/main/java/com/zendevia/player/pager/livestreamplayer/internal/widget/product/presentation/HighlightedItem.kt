/*
 * Pairs a product id and optional image url with a click handler. Equality and hashing use id
 * alone, so sets hold one item per product.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

internal data class HighlightedItem(
    val id: String,
    val url: String?,
    val onClick: () -> Unit,
) {
    override fun equals(other: Any?): Boolean {
        return other.takeIf { it is HighlightedItem }
            ?.let { it as HighlightedItem }
            ?.let {
                it.id == this.id
            } ?: false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
