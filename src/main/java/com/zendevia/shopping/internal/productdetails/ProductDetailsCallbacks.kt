package com.zendevia.shopping.internal.productdetails

/**
 * The product details page, as its adapter knows it: the rows' clicks reach the page through it.
 */
internal interface ProductDetailsCallbacks
