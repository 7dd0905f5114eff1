package com.zendevia.shopping

/**
 * The colour theme of the shopping views: light text on dark backgrounds, or the reverse.
 */
enum class ShoppingTheme {
    DARK,
    LIGHT,
}
