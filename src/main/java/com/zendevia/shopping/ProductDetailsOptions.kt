package com.zendevia.shopping

/**
 * Allows you to customize the appearance of views in ProductDetailsFragment
 */
class ProductDetailsOptions(
    val linkButtonOptions: LinkButtonOptions = LinkButtonOptions(),
    val shoppingCtaButtonOptions: ShoppingCtaButtonOptions = ShoppingCtaButtonOptions()
)
