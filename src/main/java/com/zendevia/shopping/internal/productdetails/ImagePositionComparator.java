/*
 * Orders ProductImage objects by position using Kotlin's compareValues, which places a null
 * position before any non-null one.
 */
package com.zendevia.shopping.internal.productdetails;

import com.zendevia.common.product.ProductImage;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ImagePositionComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        return ComparisonsKt.compareValues(((ProductImage) lhs).getPosition(), ((ProductImage) rhs).getPosition());
    }
}
