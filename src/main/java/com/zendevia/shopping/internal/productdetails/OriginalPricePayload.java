/*
 * Carries a new original-price string for a partial update of the title row's original-price text.
 */
package com.zendevia.shopping.internal.productdetails;

public final class OriginalPricePayload {

    public final String originalPrice;

    public OriginalPricePayload(String originalPrice) {
        this.originalPrice = originalPrice;
    }
}
