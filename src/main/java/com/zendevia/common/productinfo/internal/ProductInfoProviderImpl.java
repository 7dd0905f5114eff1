/*
 * Reports fixed product identification: a name, a track version and a version, each a compile-time
 * constant returned as is, with no lookup or state.
 */
package com.zendevia.common.productinfo.internal;

import com.zendevia.common.productinfo.ProductInfoProvider;

public final class ProductInfoProviderImpl implements ProductInfoProvider {

    private static final String PRODUCT_NAME = "embed.android.sdk";

    private static final String PRODUCT_TRACK_VERSION = "v3.0.0";

    private static final String PRODUCT_VERSION = "6.14.0";

    @Override
    public final String getProductName() {
        return PRODUCT_NAME;
    }

    @Override
    public final String getProductTrackVersion() {
        return PRODUCT_TRACK_VERSION;
    }

    @Override
    public final String getProductVersion() {
        return PRODUCT_VERSION;
    }
}
