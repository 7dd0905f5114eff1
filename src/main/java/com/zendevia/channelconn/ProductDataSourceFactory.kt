/*
 * Creates the ProductDataSource from three module bindings passed positionally: the connection
 * dependencies, the ChannelEntityMapper, and a Gson instance.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.entity.ChannelEntityMapper
import com.zendevia.channelconn.internal.product.ProductDataSource
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.gson.Gson

class ProductDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamProductDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamProductDataSource {
        // Gson is not registered by either connector registration in this package, so another
        // registration must supply it under the empty qualifier before this factory is invoked.
        return ProductDataSource(
            module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder()),
            module.provide(createKey("", ChannelEntityMapper::class.java), ParametersHolder()),
            module.provide(createKey("", Gson::class.java), ParametersHolder())
        )
    }
}
