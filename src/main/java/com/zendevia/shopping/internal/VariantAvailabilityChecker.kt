package com.zendevia.shopping.internal

import com.zendevia.common.product.ProductUnitOption
import com.zendevia.shopping.internal.log.ShoppingLogWriter
import com.zendevia.shopping.internal.shared.ShoppingState

/**
 * Gets the current combination and validates if that combination is available
 * If available then it returns true else it returns false
 * @property logger: ShoppingLogWriter
 */
internal class VariantAvailabilityChecker(
    private val logger: ShoppingLogWriter,

) {
    /**
     * @param state the current [ShoppingState]
     * @param attributeName the attribute to be selected
     * @param selectedOption the new option to be selected
     *
     * @return [Boolean] of whether the resulting combination matches an available unit
     */
    fun isCombinationAvailable(
        state: ShoppingState,
        attributeName: String,
        selectedOption: String
    ): Boolean {
        val product = state.currentProduct
        val currentUserSelection = state.currentUserSelection

        // Units with isAvailable null or false are skipped. Each unit's options are sorted, so
        // option order within a unit does not matter.
        val availableCombinations = product.units
            .filter { it.isAvailable == true }
            .map { it.options.sortedWith(ProductUnitNameOrderComparator()) }
            .toSet()

        logger.v("Available combinations: $availableCombinations")

        // The current selection with the option of [attributeName] replaced by [selectedOption]
        val currentCombination = currentUserSelection
            .map {
                if (it.name == attributeName) {
                    ProductUnitOption(
                        attributeName,
                        selectedOption,
                        it.category,
                    )
                } else {
                    // Attributes without a selection compare with an empty value, so they only
                    // match a unit option whose value is empty.
                    ProductUnitOption(
                        it.name,
                        it.selectedOption ?: "",
                        it.category
                    )
                }
            }.sortedWith(ProductUnitNameComparator())

        logger.v("Current combination: $currentCombination")

        // This is list equality, so a match needs the same number of options and equal options
        // position by position, including category.
        val isAvailable = availableCombinations.contains(currentCombination)

        logger.d("isAvailable: $isAvailable")

        return isAvailable
    }
}
