package com.zendevia.common.product

import java.io.Serializable

/**
 * An amount of money in a currency.
 */
data class Money(
    val amount: Double,
    val currencyCode: CurrencyCode,
) : Serializable
