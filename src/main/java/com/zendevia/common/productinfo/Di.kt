/*
 * Binds ProductInfoProvider through singleProvide, under an empty qualifier, to a
 * ProductInfoProviderImpl built with no dependencies.
 */
package com.zendevia.common.productinfo

import com.zendevia.common.productinfo.internal.ProductInfoProviderImpl
import com.zendevia.di.module.DiModule

val commonServiceModule: DiModule.() -> Unit = {
    singleProvide(ProductInfoProvider::class.java, "") {
        ProductInfoProviderImpl()
    }
}
