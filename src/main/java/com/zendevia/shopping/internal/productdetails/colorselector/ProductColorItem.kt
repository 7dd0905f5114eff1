/*
 * Describes one color swatch: its option, optional image, selection and availability flags, and
 * style; the companion keeps one shared light and one shared dark style instance.
 */
package com.zendevia.shopping.internal.productdetails.colorselector

import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnitOption

internal data class ProductColorItem(
    val colorOption: ProductUnitOption,
    val image: ProductImage?,
    val isSelected: Boolean,
    val isAvailable: Boolean,
    val themedResources: ColorSelectorStyle,
) {
    companion object {
        val LIGHT_THEME = LightColorSelectorStyle()
        val DARK_THEME = DarkColorSelectorStyle()
    }
}
