/*
 * Orders ProductImage objects by ascending position with Kotlin's compareValues, letting
 * ProductMapper pick the lowest-positioned image as the thumbnail.
 */
package com.zendevia.feed.internal.remote.mapper;

import com.zendevia.common.product.ProductImage;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ProductImageComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((ProductImage) first).getPosition(), ((ProductImage) second).getPosition());
    }
}
