package com.zendevia.ads.internal.utils

/**
 * A null input passes through as null; any non-String value throws ClassCastException.
 */
internal object AsStringFunction : Function1<Any?, String?> {
    @Override
    override fun invoke(p1: Any?): String? = p1 as String?
}
