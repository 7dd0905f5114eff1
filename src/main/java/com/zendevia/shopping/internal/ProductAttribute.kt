package com.zendevia.shopping.internal

import com.zendevia.common.product.ProductUnitOption

/**
 * The actual product attribute like "size" or "color" and their available options
 *
 * @property name the name of the attribute like "size"
 * @property options the set of the options of the attribute like "blue", "yellow"
 * @property selectedOption the selected option of the attribute like "blue", or null if none
 */
internal data class ProductAttribute(
    val name: String,
    val options: Set<String>,
    val category: ProductUnitOption.CATEGORY,
    val selectedOption: String?
) {
    companion object {
        /**
         * Convenience method for only altering the [ProductAttribute.selectedOption]
         */
        fun withSelectedOption(instance: ProductAttribute, selectedOption: String?): ProductAttribute {
            // Matches data class copy with only selectedOption changed. selectedOption is not
            // checked against options.
            return ProductAttribute(instance.name, instance.options, instance.category, selectedOption)
        }
    }
}
