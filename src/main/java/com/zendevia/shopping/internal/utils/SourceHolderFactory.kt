package com.zendevia.shopping.internal.utils

internal class SourceHolderFactory(private val imageGetter: HtmlImageGetter) : () -> Buffer {
    /**
     * Each new Buffer reads maxWidth from imageGetter at the moment it is built.
     */
    override fun invoke() : Buffer = Buffer().apply {
        maxWidth = imageGetter.maxWidth
    }
}
