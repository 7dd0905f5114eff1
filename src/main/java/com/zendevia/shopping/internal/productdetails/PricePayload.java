/*
 * Carries a new price string for a partial update of the title row.
 */
package com.zendevia.shopping.internal.productdetails;

public final class PricePayload {

    public final String price;

    public PricePayload(String price) {
        this.price = price;
    }
}
