/*
 * Extension functions that give a ScopeAwareFragment its ViewModels through the DI scope. Each
 * builds a key from the reified type and qualifier and asks summonFactory for the factory under
 * that key, which searches the current scope and then its parent. It then calls get on a
 * ViewModelProvider tied to the fragment or to its hosting activity. The get string combines the
 * key with the fragment's scope id, so the factory runs only when that store holds nothing under
 * that string.
 */
package com.zendevia.di.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl

inline fun <reified T: ViewModel> ScopeAwareFragment.viewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder()) : T {
    val key = createKey<T>(qualifier)
    val factory = summonFactory(
        key = key,
        parametersHolder = paramsHolder
    )
    // The cast throws if summonFactory returned null or something that is not a
    // ViewModelProvider.Factory, and the model is kept in this fragment's own ViewModelStore.
    val vm = ViewModelProvider(this, factory as ViewModelProvider.Factory)
    return vm.get(getViewModelKey(key, scope.scopeId), T::class.java)

}

/**
 * Returns null instead of failing when the activity is not a ScopeAwareActivity, although
 * requireActivity itself throws if the fragment is not attached.
 */
fun Fragment.requireScopeAwareActivity(): ScopeAwareActivity? {
    return requireActivity() as? ScopeAwareActivity
}

/**
 * Same lookup as viewModel, but it runs on the first read of the returned Lazy instead of at the
 * call, and lock is passed to SynchronizedLazyImpl.
 */
inline fun <reified T: ViewModel> ScopeAwareFragment.lazyViewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder(),
                                                    lock: Any? = null) : Lazy<T> = SynchronizedLazyImpl({
    val key = createKey<T>(qualifier)
    val factory = summonFactory(
        key = key,
        parametersHolder = paramsHolder
    )
    val vm = ViewModelProvider(this, factory as ViewModelProvider.Factory)
    vm.get(getViewModelKey(key, scope.scopeId), T::class.java)
}, lock)


// Shared view models are stored in the hosting activity.
inline fun <reified T: ViewModel> ScopeAwareFragment.sharedViewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder()) : T {
    val key = createKey<T>(qualifier)
    val factory = summonFactory(
        key = key,
        parametersHolder = paramsHolder
    )
    // The activity's store is used, so fragments in one activity reach the same instance when they
    // produce the same get string, and the !! throws if the activity is not scope aware.
    val vm = ViewModelProvider(requireScopeAwareActivity()!!, factory as ViewModelProvider.Factory)
    return vm.get(getViewModelKey(key, scope.scopeId), T::class.java)

}

inline fun <reified T: ViewModel> ScopeAwareFragment.lazySharedViewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder(),
                                                                         lock: Any? = null) : Lazy<T> = SynchronizedLazyImpl({
    val key = createKey<T>(qualifier)
    val factory = summonFactory(
        key = key,
        parametersHolder = paramsHolder
    )
    val vm = ViewModelProvider(requireScopeAwareActivity()!!, factory as ViewModelProvider.Factory)
    vm.get(getViewModelKey(key, scope.scopeId), T::class.java)
}, lock)


inline fun <reified T: ViewModel> ScopeAwareFragment.findViewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder()) : T {
    val key = createKey<T>(qualifier)
    val factory = summonFactory(
        key = key,
        parametersHolder = paramsHolder
    )
    val vm = ViewModelProvider(this, factory as ViewModelProvider.Factory)
    return vm.get(getViewModelKey(key, scope.scopeId), T::class.java)

}

inline fun <reified T: ViewModel> ScopeAwareFragment.findSharedViewModel(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder()) : T {
    val key = createKey<T>(qualifier)
    val factory = summonFactory(
        key = key,
        parametersHolder = paramsHolder
    )
    val vm = ViewModelProvider(requireScopeAwareActivity()!!, factory as ViewModelProvider.Factory)
    return vm.get(getViewModelKey(key, scope.scopeId), T::class.java)

}
