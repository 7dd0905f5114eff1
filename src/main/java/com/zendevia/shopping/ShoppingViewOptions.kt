package com.zendevia.shopping

/**
 * Configuration options for Shopping Views
 */
public class ShoppingViewOptions(
    /**
     * The theme for the product details view and product list. Defaults to [ShoppingTheme.DARK].
     */
    public val theme: ShoppingTheme = ShoppingTheme.DARK,
    /**
     * Options specific to product cards.
     */
    public val productCardsOptions: ProductCardsOptions = ProductCardsOptions.Default(),
    /**
     * Options for tweaking features within the product details view
     */
    public val productDetailsOptions: ProductDetailsOptions = ProductDetailsOptions(),
)
