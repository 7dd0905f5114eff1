/*
 * Supplies the product name and version for the user agent, taken from a ProductInfoProvider.
 */
package com.zendevia.sdk.internal;

import com.zendevia.common.productinfo.ProductInfoProvider;
import com.zendevia.useragent.UserAgentConfigProvider;

public final class ProductUserAgentConfig implements UserAgentConfigProvider {
    public final String productName;
    public final String productVersion;

    /**
     * Both values are read once here; later changes in the provider are not reflected by the
     * getters.
     */
    public ProductUserAgentConfig(ProductInfoProvider productInfoProvider) {
        this.productName = productInfoProvider.getProductName();
        this.productVersion = productInfoProvider.getProductVersion();
    }

    @Override
    public String getProductName() {
        return this.productName;
    }

    @Override
    public String getProductVersion() {
        return this.productVersion;
    }
}
