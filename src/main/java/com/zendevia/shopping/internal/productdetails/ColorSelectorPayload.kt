package com.zendevia.shopping.internal.productdetails

/**
 * Partial-bind payload of a colour selector row whose selected colour changed; the row reads the
 * new selection from its item.
 */
internal object ColorSelectorPayload
