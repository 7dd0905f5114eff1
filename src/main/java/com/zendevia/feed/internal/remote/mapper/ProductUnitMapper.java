/*
 * Groups the mappers handed in for product units. ProductMapper reads moneyMapper from it to
 * convert each unit's price and original price.
 */
package com.zendevia.feed.internal.remote.mapper;

public final class ProductUnitMapper {

    public final MoneyMapper moneyMapper;
    public final ProductUnitOptionMapper productUnitOptionMapper;
    public final AuthorMapper productImageMapper;

    public ProductUnitMapper(MoneyMapper moneyMapper, ProductUnitOptionMapper productUnitOptionMapper, AuthorMapper productImageMapper) {
        this.moneyMapper = moneyMapper;
        this.productUnitOptionMapper = productUnitOptionMapper;
        this.productImageMapper = productImageMapper;
    }
}
