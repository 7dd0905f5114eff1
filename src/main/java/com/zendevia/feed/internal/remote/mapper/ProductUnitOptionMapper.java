/*
 * Holds the UnitOptionCategoryMapper passed in at construction as a public final field.
 */
package com.zendevia.feed.internal.remote.mapper;

public final class ProductUnitOptionMapper {

    public final UnitOptionCategoryMapper unitOptionCategoryMapper;

    public ProductUnitOptionMapper(UnitOptionCategoryMapper unitOptionCategoryMapper) {
        this.unitOptionCategoryMapper = unitOptionCategoryMapper;
    }
}
