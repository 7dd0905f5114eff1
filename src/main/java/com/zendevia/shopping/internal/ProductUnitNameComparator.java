/*
 * Orders ProductUnitOption objects by name through Kotlin's compareValues, which sorts a null name
 * before any non-null one; any other element type fails the cast with ClassCastException.
 */
package com.zendevia.shopping.internal;

import com.zendevia.common.product.ProductUnitOption;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ProductUnitNameComparator implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        ProductUnitOption productUnitOption1 = (ProductUnitOption) t1;
        ProductUnitOption productUnitOption2 = (ProductUnitOption) t2;
        return ComparisonsKt.compareValues(productUnitOption1.getName(), productUnitOption2.getName());
    }
}
