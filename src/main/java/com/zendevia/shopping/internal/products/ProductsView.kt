package com.zendevia.shopping.internal.products

/**
 * The product list page, as its adapter knows it: row clicks reach the page through it.
 */
internal interface ProductsView
