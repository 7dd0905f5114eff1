/*
 * Lets a host app edit products through chained builders, where each call replaces the held
 * Product or ProductUnit with a modified copy. ProductBuilder holds the current product and
 * ProductVariantBuilder holds the current unit. The variant method runs a unit block and writes
 * the result back into the product's unit list. Callers hydrate products by id and then call
 * completeHydration to get the resulting list.
 */
package com.zendevia.shopping

import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnit

interface ProductHydrator {

    /**
     * Completes a hydration process and returns an updated list of [Product]s.
     */
    fun completeHydration(): List<Product>

    /**
     * Hydrates the product with the given [productId] with the given [block] using the [ProductBuilder].
     *
     * [productId] provided to hydrate method must be in the list of hydrated products passed to [Shopping.OnProductHydrationListener.onProductHydration].
     */
    fun hydrate(productId: String, block: ProductBuilder.() -> ProductBuilder)

    class ProductBuilder internal constructor(
        internal var product: Product
    ) {
        fun name(name: String): ProductBuilder {
            product = product.copy(name = name)
            return this
        }

        fun description(description: String): ProductBuilder {
            product = product.copy(description = description)
            return this
        }

        fun isAvailable(isAvailable: Boolean): ProductBuilder {
            product = product.copy(isAvailable = isAvailable)
            return this
        }

        fun variant(
            id: String,
            block: ProductVariantBuilder.() -> ProductVariantBuilder
        ): ProductBuilder {
            // An id that matches no unit leaves the product unchanged instead of throwing, and
            // only the first unit with that id is edited.
            val unit = product.units.firstOrNull { it.id == id } ?: return this
            val updatedUnit = block(ProductVariantBuilder(unit)).productUnit
            // Removing and then appending moves the edited unit to the end, so with units A, B, C,
            // editing B yields A, C, B.
            val updatedUnits = product.units.toMutableList().apply {
                remove(unit)
                add(updatedUnit)
            }
            product = product.copy(units = updatedUnits)
            return this
        }
    }

    class ProductVariantBuilder internal constructor(
        internal var productUnit: ProductUnit
    ) {
        fun name(name: String): ProductVariantBuilder {
            productUnit = productUnit.copy(name = name)
            return this
        }

        fun url(url: String): ProductVariantBuilder {
            productUnit = productUnit.copy(url = url)
            return this
        }

        fun isAvailable(isAvailable: Boolean): ProductVariantBuilder {
            productUnit = productUnit.copy(isAvailable = isAvailable)
            return this
        }

        fun price(price: Double): ProductVariantBuilder {
            // Only the amount changes; the existing currency code is kept.
            productUnit = productUnit.copy(price = productUnit.price.copy(amount = price))
            return this
        }

        fun currency(currencyCode: CurrencyCode): ProductVariantBuilder {
            productUnit =
                productUnit.copy(price = productUnit.price.copy(currencyCode = currencyCode))
            return this
        }

        fun imageUrl(url: String): ProductVariantBuilder {
            // When the unit has no image, the image stays null and the given URL is dropped.
            productUnit = productUnit.copy(image = productUnit.image?.copy(url = url))
            return this
        }
    }
}
