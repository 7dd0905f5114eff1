package com.zendevia.shopping.internal.shared

/**
 * The screens of the shopping sheet; [position] is the screen's page in the sheet's pager.
 */
enum class ScreenType(val position: Int) {
    PRODUCTS(0),
    PRODUCT_DETAILS(1),
    PRODUCT_OPTIONS(2),
    CUSTOM_CHECKOUT(3),
}
