package com.zendevia.shopping.internal

/**
 * A request from the host app through [DefaultShopping] to the shopping views, sent on
 * [DefaultShopping.eventFlow].
 */
internal sealed interface ShoppingEvent

/**
 * Sent by [DefaultShopping.dismiss]: back to the product list and close the sheet.
 */
internal object HydrationStarted : ShoppingEvent

/**
 * Sent by [DefaultShopping.openShoppingCart]: open the cart as the cart behaviour says.
 */
internal object HydrationFinished : ShoppingEvent
