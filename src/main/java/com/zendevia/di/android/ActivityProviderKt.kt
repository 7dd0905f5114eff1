/*
 * Resolves ViewModels for a ScopeAwareActivity through the DI layer. Each helper builds a Key from
 * the type and qualifier, gets a factory from summonFactory, and asks a ViewModelProvider owned by
 * the activity for the instance stored under a key that includes the activity's scope id.
 */
package com.zendevia.di.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.isScopeValid
import com.zendevia.di.lazy.SynchronizedLazyImpl

inline fun <reified T : ViewModel> ScopeAwareActivity.findViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    val key: Key<T> = createKey(qualifier)
    // The cast throws ClassCastException if summonFactory returns anything that is not a
    // ViewModelProvider.Factory.
    val scoped =
        summonFactory(
            activityViewModelFactoryProvider = this,
            key = key,
            paramsHolder = paramsHolder
        ) as ViewModelProvider.Factory
    // get returns any instance already stored under this key in the activity's store, so the
    // factory only creates one on the first request per scope, type and qualifier.
    return ViewModelProvider(
        owner = this, factory = scoped
    ).get(key = key.getViewModelKey(scopeId = scope.scopeId), modelClass = T::class.java)
}

inline fun <reified T : ViewModel> ScopeAwareActivity.lazyViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null,
): Lazy<T> {
    return SynchronizedLazyImpl(
        {
            // The key, the factory and the scope id are all read inside the initializer, so
            // nothing is resolved until the Lazy is first read. The lock is handed to
            // SynchronizedLazyImpl unchanged.
            val key: Key<T> = createKey(qualifier)
            val scoped =
                summonFactory(
                    activityViewModelFactoryProvider = this,
                    key = key,
                    paramsHolder = paramsHolder
                ) as ViewModelProvider.Factory
            return@SynchronizedLazyImpl ViewModelProvider(
                owner = this, factory = scoped
            ).get(
                key = key.getViewModelKey(scopeId = scope.scopeId),
                modelClass = T::class.java
            )
        }, lock
    )
}

// True only when the activity's own scope and the parent scope id passed in its intent are both valid.
fun ScopeAwareActivity.scopeBounded(): Boolean {
    // A missing extra becomes an empty string before the check.
    return scope.scopeId.isScopeValid()
            && intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG")
        .orEmpty()
        .isScopeValid()
}

inline fun <reified T : ViewModel> ScopeAwareActivity.viewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    val key: Key<T> = createKey(qualifier)

    val scoped =
        summonFactory(
            activityViewModelFactoryProvider = this,
            key = key,
            paramsHolder = paramsHolder
        ) as ViewModelProvider.Factory
    return ViewModelProvider(
        owner = this, factory = scoped
    ).get(key = key.getViewModelKey(scopeId = scope.scopeId), modelClass = T::class.java)
}
