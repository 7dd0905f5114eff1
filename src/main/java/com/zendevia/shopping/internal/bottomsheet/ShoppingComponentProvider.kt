/*
 * Resolves DefaultShopping from the component's scope with the stored parameters on each call and
 * returns it as Any. When the lookup yields null, error throws an IllegalStateException naming the
 * class.
 */
package com.zendevia.shopping.internal.bottomsheet

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.shopping.internal.DefaultShopping

internal class ShoppingComponentProvider(
    private val component: ScopeComponent,
    private val parameters: ParametersHolder,
) : () -> Any {

    override fun invoke(): Any = component.scope.provideOrNull(
        createKey("", DefaultShopping::class.java),
        parameters
    ) ?: error("No value found for type ${DefaultShopping::class.java}")
}
