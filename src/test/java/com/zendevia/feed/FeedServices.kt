/*
 * Short test helper that resolves the unnamed T from a DiScope and fails on null.
 */
package com.zendevia.feed

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope

inline fun <reified T> DiScope.get(): T = provide(createKey("", T::class.java), ParametersHolder())!!
