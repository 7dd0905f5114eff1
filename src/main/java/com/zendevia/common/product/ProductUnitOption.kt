package com.zendevia.common.product

import java.io.Serializable

/**
 * One attribute value of a product unit, such as size "M" or color "Red".
 */
data class ProductUnitOption(
    val name: String,
    val value: String,
    val category: CATEGORY,
) : Serializable {

    fun isColor(): Boolean = category == CATEGORY.COLOR

    enum class CATEGORY {
        COLOR,
        OTHER,
    }
}
