/*
 * Compares ProductUnitOption objects by name with compareValues, so null names sort first;
 * elements of any other type fail the cast with ClassCastException.
 */
package com.zendevia.shopping.internal;

import com.zendevia.common.product.ProductUnitOption;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ProductUnitNameOrderComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        ProductUnitOption a = (ProductUnitOption) o1;
        ProductUnitOption b = (ProductUnitOption) o2;
        return ComparisonsKt.compareValues(a.getName(), b.getName());
    }
}
