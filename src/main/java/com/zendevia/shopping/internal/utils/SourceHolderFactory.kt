package com.zendevia.shopping.internal.utils

internal class SourceHolderFactory(private val cacheSource: HtmlImageGetter) : () -> Buffer {
    /**
     * Each new Buffer reads maxWidth from cacheSource at the moment it is built.
     */
    override fun invoke() : Buffer = Buffer().apply {
        maxWidth = cacheSource.maxWidth
    }
}
