/*
 * Resolves an HtmlParser from the given component's DI scope each time it is invoked, passing the
 * stored parameters holder; the fragment uses it as the initializer of a lazy value.
 */
package com.zendevia.shopping.internal.productdetails

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.shopping.internal.utils.HtmlParser

/**
 * This provider uses scoped injection to inject HtmlParser using
 * |ProductDetailsFragment| as the scope.
 */
internal class ShoppingUtilsProvider(
    private val scopeComponent: ScopeComponent,
    private val parametersHolder: ParametersHolder,
) : () -> HtmlParser {
    override fun invoke(): HtmlParser {
        val diKey = createKey<HtmlParser>()
        // If the scope returns null, this throws an IllegalStateException that names the requested
        // type.
        return scopeComponent.scope.provideOrNull(
            key = diKey,
            parametersHolder = parametersHolder,
        ) ?: throw IllegalStateException("No value found for type ${HtmlParser::class.java}")
    }
}
