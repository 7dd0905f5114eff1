package com.zendevia.channelconn.product

import com.zendevia.channelconn.LivestreamEntity

/**
 * Provides a sealed interface with objects to notify product is highlighted or un-highlighted.
 */
sealed interface LivestreamProductHighlightEvent {

    /**
     * Represents a single event of a product being highlighted or un-highlighted.
     */
    sealed interface SingleEvent : LivestreamProductHighlightEvent {

        /**
         *  Represents the product entity affected by the event.
         */
        val productEntity: LivestreamEntity.ProductEntity

        /**
         * Represents a product entity being highlighted.
         *
         * @property productEntity The highlighted product entity.
         */
        data class Highlighted(override val productEntity: LivestreamEntity.ProductEntity) : SingleEvent

        /**
         * Represents a product entity that was previously highlighted and now being un-highlighted.
         *
         * @property productEntity The un-highlighted product entity.
         */
        data class UnHighlighted(override val productEntity: LivestreamEntity.ProductEntity) : SingleEvent
    }

    /**
     * Represents a multiple event of a set of products being highlighted or un-highlighted.
     */
    sealed interface MultiEvent : LivestreamProductHighlightEvent {

        /**
         *  Represents the product entities affected by the event.
         */
        val productEntities: List<LivestreamEntity.ProductEntity>

        /**
         * Represents a list of product entities being highlighted.
         *
         * @property productEntities The highlighted product entities.
         */
        data class Highlighted(override val productEntities: List<LivestreamEntity.ProductEntity>) : MultiEvent

        /**
         * Represents a list of product entities now being un-highlighted.
         *
         * @property productEntities The un-highlighted product entities.
         */
        data class UnHighlighted(override val productEntities: List<LivestreamEntity.ProductEntity>) : MultiEvent
    }

    /**
     * Represents a reset event, signaling the set of highlighted products
     * has been reset to a new initial set.
     *
     * @property highlightedProductEntities The list of highlighted product entities.
     */
    data class ResetEvent(
        val highlightedProductEntities: List<LivestreamEntity.ProductEntity>
    ) : LivestreamProductHighlightEvent
}
