/*
 * Price with an amount and a currency code, either of which may be null.
 */
package com.zendevia.shopping.view.productcards

public data class Price(
    val amount: Double?,
    val currencyCode: String?,
)
