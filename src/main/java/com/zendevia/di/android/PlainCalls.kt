/*
 * Exposes extension helpers of this package as plain top-level functions that pass their arguments
 * unchanged to the matching extension, so Java callers reach them through the PlainCallsKt class
 * that the JvmName annotation names.
 */
@file:JvmName("PlainCallsKt")

package com.zendevia.di.android

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

// The plain-call forms of the extension helpers, as callers use them.

fun getViewModelKey(key: Key<*>, scopeId: String): String = key.getViewModelKey(scopeId)

fun findNearestViewModelStoreOwner(view: View): ViewModelStoreOwner? = view.findNearestViewModelStoreOwner()

fun findParentScopeId(fragment: Fragment): String = fragment.findParentScopeId()

/**
 * The result is whatever the component's summonFactory extension returns, null included.
 */
fun summonFactory(activityViewModelFactoryProvider: ScopeComponent, key: Key<*>, paramsHolder: ParametersHolder): Any? =
    activityViewModelFactoryProvider.summonFactory(key, paramsHolder)
