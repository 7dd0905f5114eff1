/*
 * Casts any value to a nullable String as a reusable function object.
 */
package com.zendevia.ads.internal.utils

internal object AsStringFunction : Function1<Any?, String?> {
    override fun invoke(value: Any?): String? = value as String?
}
