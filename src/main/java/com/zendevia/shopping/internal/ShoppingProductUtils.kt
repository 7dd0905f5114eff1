package com.zendevia.shopping.internal

import android.widget.ImageView
import androidx.annotation.ColorRes
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.shared.ShoppingState
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

// Utility functions for dealing with products

/**
 * Returns [ProductAttribute] to represent the list of product attributes
 *
 * Attributes are created from the provided [product]'s `attributeNames`. The default unit is the
 * first of the [product]'s units whose options all belong to `attributeNames` and have a non-empty
 * value; its options are used as the selected options. If there is no such unit, no option is
 * selected.
 *
 * Example is if your **product.attributeNames == ["size", "color"]** and **product.units**
 * is the following:
 *
 * ```
 *  [
 *     Unit(
 *        id = "1",
 *        options = List[
 *           (name: "size", value: "S"),
 *           (name: "color", value: "Red")
 *        ]
 *     ),
 *     Unit(
 *        id = "2",
 *        options = List[
 *           (name: "color", value: "Blue"),
 *        ]
 *     )
 *  ]
 * ```
 *
 * This will generate **ProductAttribute**s:
 *
 * ```
 *    (name: "size", options: [S], selectedOption: S),
 *    (name: "color", options: [Red, Blue], selectedOption: Red)]
 * ```
 *
 * @param product - The [Product] that contains the units and attribute names that is used
 * to generate the product attributes
 *
 * @return The list of [ProductAttribute] to represent the product
 */
internal fun buildProductAttributes(product: Product): ArrayList<ProductAttribute> {
    val productAttributes = ArrayList<ProductAttribute>()
    val expectedAttributeNames = product.attributeNames

    // A unit with no options passes `all` trivially, so it can become the default unit, and then
    // no attribute gets a selected option.
    val firstUnit = product.units.firstOrNull {
        it.options.all { option ->
            expectedAttributeNames.any { attribute ->
                attribute == option.name && option.value.isNotEmpty()
            }
        }
    }

    // One attribute is built per name, in attributeNames order. Option names that are not in
    // attributeNames are ignored.
    expectedAttributeNames.forEach { attributeName ->
        // Only the first option with this name of each unit is taken
        val options = product.units
            .mapNotNull { unit -> unit.options.firstOrNull { option -> option.name == attributeName }?.value }
            .toSet()
        val selectedOption = firstUnit?.options?.find { it.name == attributeName }?.value
        // The category falls back to OTHER when there is no default unit or that unit lacks this
        // attribute.
        val category = firstUnit?.options?.find { it.name == attributeName }?.category
            ?: ProductUnitOption.CATEGORY.OTHER
        productAttributes.add(ProductAttribute(attributeName, options, category, selectedOption))
    }

    return productAttributes
}

/**
 * Gives back the formatted price
 *
 * @param money - the monetary amount to be formatted like `200`
 * @param locale - the regional information necessary to properly display the amount with
 * regards to the region of the user (ex: `en`, `cn`, etc.)
 * @param fallback - the String to display if the money amount is null
 *
 * @return the formatted version of [Money] amount with the currency symbol, like `$100.00`
 */
internal fun formatPrice(money: Money?, locale: Locale, fallback: String): String {
    if (money == null) return fallback

    // Currency.getInstance throws IllegalArgumentException when the code is not a known ISO 4217
    // code.
    val currency = Currency.getInstance(money.currencyCode.name)
    // The cast assumes the locale's currency format is a DecimalFormat. Only the symbol is
    // replaced; grouping and decimal separators stay those of the locale.
    val format = NumberFormat.getCurrencyInstance(locale).apply {
        (this as DecimalFormat)
            .decimalFormatSymbols = decimalFormatSymbols.apply {
            // The decimalFormatSymbols getter returns a copy, so the changed copy has to be
            // assigned back for the new symbol to take effect.
            currencySymbol = currency.getSymbol(locale)
        }
    }

    return format.format(money.amount)
}

/**
 * Gives back the theme-dependent color resource
 */
internal fun getTextColorRes(theme: ShoppingTheme): Int {
    return if (theme == ShoppingTheme.DARK) {
        R.color.fw_shopping__white_text_selector
    } else {
        R.color.fw_shopping__grey_text_selector
    }
}

/**
 * Format the price range based on the given [locale], [priceFrom], and [priceTo]
 */
internal fun formatPriceRange(locale: Locale, priceFrom: Money?, priceTo: Money?): String? {
    if (priceFrom == null && priceTo == null) return null
    if (priceFrom == null) return formatPrice(priceTo, locale, "")

    val formattedFrom = if (priceFrom != null) formatPrice(priceFrom, locale, "") else null
    // Equal bounds give a single price, so 10 to 10 prints "$10.00" rather than "$10.00 - $10.00".
    return if (priceFrom != priceTo) {
        "$formattedFrom - ${formatPrice(priceTo, locale, "")}"
    } else {
        formattedFrom
    }
}

/**
 * Set the tint color of the given [ImageView]
 */
internal fun setTintColor(view: ImageView, @ColorRes color: Int) {
    val context = view.context
    view.imageTintList = androidx.core.content
        .ContextCompat.getColorStateList(context, color)
}

/**
 * Converts the current [ShoppingState] into [TrackingEvent.VisitorEvent.Shopping.ProductPayload]
 */
internal fun ShoppingState.toTrackingPayload(): TrackingEvent.VisitorEvent.Shopping.ProductPayload {
    // Without a selected unit, variantId and variantUrl are empty and discountedPrice is 0.0.
    // Quantity is always "1".
    return TrackingEvent.VisitorEvent.Shopping.ProductPayload(
        productId = this.currentProduct.internalId,
        productName = this.currentProduct.name,
        unitId = this.selectedUnit?.internalId ?: "",
        unitUrl = this.selectedUnit?.url ?: "",
        unitAmount = this.selectedUnit?.price?.amount ?: 0.0,
        currencyCode = this.currentProduct.currency,
        quantity = "1",
        variantOptions = this.currentUserSelection.associate {
            // Locale.ROOT keeps the lowercasing independent of the device locale, for example the
            // Turkish dotless i. If two selections share a name, the last one wins.
            it.name.lowercase(Locale.ROOT) to it.selectedOption?.lowercase(Locale.ROOT)
        },
        businessStoreId = this.currentProduct.businessStore.id
    )
}

/**
 * Converts the given [Product] as [TrackingEvent.VisitorEvent.Shopping.ProductPayload]
 * with only the [Product.internalId], [Product.name], [Product.currency], [Product.businessStore.id]
 */
internal fun Product.toEmptyTrackingPayload(): TrackingEvent.VisitorEvent.Shopping.ProductPayload {
    // Same payload shape as ShoppingState.toTrackingPayload, but with no variant, a zero price and
    // no options.
    return TrackingEvent.VisitorEvent.Shopping.ProductPayload(
        productId = this.internalId,
        productName = this.name,
        unitId = "",
        unitUrl = "",
        unitAmount = 0.0,
        currencyCode = this.currency,
        quantity = "1",
        variantOptions = mapOf(),
        businessStoreId = this.businessStore.id
    )
}

/**
 * The functions above as the shopping classes call them, Java ones included.
 */
internal object ShoppingProductUtils {
    @JvmStatic
    fun buildProductAttributes(product: Product) = com.zendevia.shopping.internal.buildProductAttributes(product)

    @JvmStatic
    fun formatPrice(money: Money?, locale: Locale, fallback: String) =
        com.zendevia.shopping.internal.formatPrice(money, locale, fallback)

    @JvmStatic
    fun formatPriceRange(locale: Locale, priceFrom: Money?, priceTo: Money?) =
        com.zendevia.shopping.internal.formatPriceRange(locale, priceFrom, priceTo)

    @JvmStatic
    fun getTextColorRes(theme: ShoppingTheme) = com.zendevia.shopping.internal.getTextColorRes(theme)

    @JvmStatic
    fun setTintColor(view: ImageView, @ColorRes color: Int) = com.zendevia.shopping.internal.setTintColor(view, color)

    @JvmStatic
    fun toTrackingPayload(state: ShoppingState) = state.toTrackingPayload()

    @JvmStatic
    fun toEmptyTrackingPayload(product: Product) = product.toEmptyTrackingPayload()
}
