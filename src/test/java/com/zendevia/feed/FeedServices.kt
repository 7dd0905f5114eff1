package com.zendevia.feed

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.sdk.SdkUnderTest

/** The SDK started against a stand-in server, under the name the pager's page tests give it. */
typealias FeedServices = SdkUnderTest

inline fun <reified T> DiScope.get(): T = provide(createKey("", T::class.java), ParametersHolder())!!
