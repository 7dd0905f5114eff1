/*
 * Follows the same path as the activity helpers, but the dialog fragment is both the
 * ViewModelProvider owner and the provider passed to summonFactory. Instances therefore live in
 * the dialog's own store, keyed by the dialog's scope id rather than the host activity's.
 */
package com.zendevia.di.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl

inline fun <reified T : ViewModel> ScopeAwareDialogFragment.findViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    val key: Key<T> = createKey(qualifier)
    // Passing this as activityViewModelFactoryProvider hands summonFactory the dialog itself, not
    // its host activity.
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

inline fun <reified T : ViewModel> ScopeAwareDialogFragment.lazyViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null,
): Lazy<T> {
    return SynchronizedLazyImpl(
        {
            // This runs on the first read of the returned Lazy, so the dialog's scope is only
            // consulted then.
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

inline fun <reified T : ViewModel> ScopeAwareDialogFragment.viewModel(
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
    // With qualifier "x" and scope id "s1", the store key ends in "-x-s1". A second call with the
    // same type, qualifier and scope therefore returns the same instance instead of creating a new
    // one.
    return ViewModelProvider(
        owner = this, factory = scoped
    ).get(key = key.getViewModelKey(scopeId = scope.scopeId), modelClass = T::class.java)
}
