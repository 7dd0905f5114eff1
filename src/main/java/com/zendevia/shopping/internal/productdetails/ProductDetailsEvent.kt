package com.zendevia.shopping.internal.productdetails

/**
 * What the product details view model asks of its page.
 */
internal sealed interface ProductDetailsEvent {
    /** Scroll the details list to the row at [position]. */
    class ScrollToImageEvent(@JvmField val position: Int) : ProductDetailsEvent
}
