/*
 * Carries a new product name for a partial update of the title row.
 */
package com.zendevia.shopping.internal.productdetails;

public final class TitlePayload {

    public final String title;

    public TitlePayload(String title) {
        this.title = title;
    }
}
