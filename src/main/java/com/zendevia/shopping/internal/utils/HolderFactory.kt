/*
 * Shared function object that builds a new Base64ImageDecoder on each call.
 */
package com.zendevia.shopping.internal.utils

internal class HolderFactory : () -> Base64ImageDecoder {
    companion object {
        val instance = HolderFactory()
    }
    override fun invoke() = Base64ImageDecoder()
}
