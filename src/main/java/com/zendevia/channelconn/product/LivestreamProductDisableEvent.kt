package com.zendevia.channelconn.product

import com.zendevia.channelconn.LivestreamEntity

/**
 * Provides a sealed interface with objects to notify product is enabled or disabled.
 */
sealed interface LivestreamProductDisableEvent {

    /**
     * Represents a single event of a product being enabled or disabled.
     */
    sealed interface SingleEvent : LivestreamProductDisableEvent {
        /**
         *  Represents the product entity affected by the event.
         */
        val productEntity: LivestreamEntity.ProductEntity

        /**
         * Represents a product entity being disabled.
         *
         * @property productEntity The disabled product entity.
         */
        data class Disabled(override val productEntity: LivestreamEntity.ProductEntity) : SingleEvent

        /**
         * Represents a product entity being enabled.
         *
         * @property productEntity The enabled product entity.
         */
        data class Enabled(override val productEntity: LivestreamEntity.ProductEntity) : SingleEvent
    }

    /**
     * Represents a reset event, signaling the set of disabled products
     * has been reset to a new initial set.
     *
     * @property disabledProductEntities The list of disabled product entities.
     */
    data class ResetEvent(
        val disabledProductEntities: List<LivestreamEntity.ProductEntity>
    ) : LivestreamProductDisableEvent
}
