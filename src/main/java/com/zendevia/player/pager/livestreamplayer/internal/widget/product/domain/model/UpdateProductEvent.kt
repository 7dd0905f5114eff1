package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model

import com.zendevia.common.product.Product

/** A new product list: changed by the host ([UpdateProducts]) or as it is on (re)joining ([Reset]). */
internal sealed interface UpdateProductEvent {
    val products: List<Product>

    data class UpdateProducts(override val products: List<Product>) : UpdateProductEvent
    data class Reset(override val products: List<Product>) : UpdateProductEvent
}
