/*
 * Describes one option row: its attribute, option value, selection and availability flags, and
 * style, with shared light and dark style instances in the companion.
 */
package com.zendevia.shopping.internal.productoptions

import com.zendevia.shopping.internal.ProductAttribute

internal data class ProductOptionItem(
    val attribute: ProductAttribute,
    val value: String,
    val isSelected: Boolean,
    val isAvailable: Boolean,
    val themedResources: ProductOptionStyle,
) {
    companion object {
        val LIGHT_THEME = LightProductOptionStyle()
        val DARK_THEME = DarkProductOptionStyle()
    }
}
