/*
 * Holds the label choice and loader colour for a shopping call-to-action button, each with a
 * default.
 */
package com.zendevia.shopping

data class ShoppingCtaButtonOptions(
    val text: Text = Text.ADD_TO_CART,
    val loaderColor: Int = DEFAULT_LOADER_COLOR
) {

    enum class Text {
        ADD_TO_CART,
        SHOP_NOW,
        NONE
    }

    companion object {
        const val DEFAULT_LOADER_COLOR = -504481
    }
}
