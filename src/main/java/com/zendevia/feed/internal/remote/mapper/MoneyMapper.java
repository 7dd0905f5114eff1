package com.zendevia.feed.internal.remote.mapper;

import com.zendevia.common.product.CurrencyCode;
import com.zendevia.common.product.Money;
import com.zendevia.feed.internal.remote.model.MoneyRemoteModel;

/**
 * Maps a remote price to Money; the currency code must name a CurrencyCode constant.
 */
public final class MoneyMapper {

    public final ShelfMapper shelfTypeMapper;

    public MoneyMapper(ShelfMapper shelfTypeMapper) {
        this.shelfTypeMapper = shelfTypeMapper;
    }

    public final Money map(MoneyRemoteModel money) {
        return new Money(money.getAmount(), CurrencyCode.valueOf(money.getCurrencyCode()));
    }
}
