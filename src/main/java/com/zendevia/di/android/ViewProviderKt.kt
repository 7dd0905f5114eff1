/*
 * Extension helpers that let a view-bound scope component obtain ViewModels made by its own
 * factories. Each lookup builds a key from the type and qualifier, casts the summoned factory to
 * ViewModelProvider.Factory, picks a ViewModelStoreOwner and asks ViewModelProvider for the entry
 * named by key.getViewModelKey(scope.scopeId). The plain variants use the nearest owner in the
 * view tree, while the shared variants use the hosting ScopeAwareActivity.
 */
package com.zendevia.di.android

import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl

/**
 * Walks the view's context through each ContextWrapper's baseContext until a ScopeAwareActivity
 * appears; if the chain ends without one, the final cast throws ClassCastException.
 */
fun View.activity(): ScopeAwareActivity {
    var context = context
    while (context is ContextWrapper) {
        if (context is ScopeAwareActivity) {
            return context
        }
        context = context.baseContext
    }
    return context as ScopeAwareActivity
}

/**
 * Prefers the owner registered on the view tree, such as a fragment or activity; the context is
 * tried only as it stands, without unwrapping, and null means neither is an owner.
 */
fun View.findNearestViewModelStoreOwner(): ViewModelStoreOwner? {
    return ViewTreeViewModelStoreOwner.get(this) ?: context as? ViewModelStoreOwner
}

/**
 * The factory cast throws ClassCastException when the summoned factory is not a
 * ViewModelProvider.Factory.
 */
inline fun <reified T : ViewModel> ViewScopeComponent.viewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder()): T {
    val key = createKey(qualifier, T::class.java)
    val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
    val viewModelStoreOwner = view.findNearestViewModelStoreOwner()
        ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
    val viewModelProvider = ViewModelProvider(viewModelStoreOwner, factory)
    // ViewModelProvider returns the ViewModel already stored under this string key or creates one
    // with the factory, so repeated calls with the same type, qualifier and scope id reuse one
    // instance while the owner's store lives.
    return viewModelProvider[key.getViewModelKey(scope.scopeId), T::class.java]
}

inline fun <reified T : ViewModel> ViewScopeComponent.findViewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder()): T {
    val key = createKey(qualifier, T::class.java)
    val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
    val viewModelStoreOwner = view.findNearestViewModelStoreOwner()
        ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
    val viewModelProvider = ViewModelProvider(viewModelStoreOwner, factory)
    return viewModelProvider[key.getViewModelKey(scope.scopeId), T::class.java]
}

/**
 * The whole lookup sits inside the lambda handed to SynchronizedLazyImpl along with lock, so it
 * runs only when that lambda is invoked rather than when the Lazy is declared.
 */
inline fun <reified T : ViewModel> ViewScopeComponent.lazyViewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder(), lock: Any? = null): Lazy<T> {
    return SynchronizedLazyImpl({
        val key = createKey(qualifier, T::class.java)
        val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
        val viewModelStoreOwner = view.findNearestViewModelStoreOwner()
            ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
        val viewModelProvider = ViewModelProvider(viewModelStoreOwner, factory)
        viewModelProvider[key.getViewModelKey(scope.scopeId), T::class.java]
    }, lock)
}

/**
 * Uses the activity as the store, so views sharing an activity resolve the same entry when the key
 * string matches.
 */
inline fun <reified T : ViewModel> ViewScopeComponent.sharedViewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder()): T {
    val key = createKey(qualifier, T::class.java)
    val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
    val viewModelStoreOwner = view.activity()
    val viewModelProvider = ViewModelProvider(viewModelStoreOwner, factory)
    return viewModelProvider[key.getViewModelKey(scope.scopeId), T::class.java]
}

inline fun <reified T : ViewModel> ViewScopeComponent.findSharedViewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder()): T {
    val key = createKey(qualifier, T::class.java)
    val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
    val viewModelStoreOwner = view.activity()
    val viewModelProvider = ViewModelProvider(viewModelStoreOwner, factory)
    return viewModelProvider[key.getViewModelKey(scope.scopeId), T::class.java]
}

inline fun <reified T : ViewModel> ViewScopeComponent.lazySharedViewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder(), lock: Any? = null): Lazy<T> {
    return SynchronizedLazyImpl({
        val key = createKey(qualifier, T::class.java)
        val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
        val viewModelStoreOwner = view.activity()
        val viewModelProvider = ViewModelProvider(viewModelStoreOwner, factory)
        viewModelProvider[key.getViewModelKey(scope.scopeId), T::class.java]
    }, lock)
}
