package com.zendevia.common.productinfo;

/**
 * Name and versions of this SDK. Declared in Java so Kotlin callers can use both the property and
 * the getter forms.
 */
public interface ProductInfoProvider {
    String getProductName();

    String getProductVersion();

    String getProductTrackVersion();
}
