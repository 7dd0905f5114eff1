/*
 * Holds one product row as built by ProductsMappingCollector: display strings, styling, the source
 * product and an optional key-moment click callback.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.common.product.Product
import com.zendevia.shopping.ShoppingTheme

internal data class ProductListItem(
    val productName: String,
    val productPrice: String,
    val iconUrl: String?,
    val product: Product,
    val hidePrice: Boolean,
    val textColor: Int,
    val theme: ShoppingTheme,
    val hasKeyMoment: Boolean,
    val onKeyMomentClicked: (() -> Unit)?,
)
