/*
 * Joins a product name and version with a slash; a null version prints as text, so (App, null)
 * gives App/null.
 */
package com.zendevia.useragent.internal

internal object UserAgentProductFormatter : (Pair<String, String?>) -> String {
    override fun invoke(product: Pair<String, String?>): String {
        return "${product.first}/${product.second}"
    }
}
