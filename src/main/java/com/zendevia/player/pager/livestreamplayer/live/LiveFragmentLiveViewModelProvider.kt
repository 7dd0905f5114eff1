/*
 * Builds the live fragment's LiveViewModel on demand. invoke makes a key from the qualifier and
 * type, then wraps the DI factory for that key in a ViewModelProvider bound to the fragment. It
 * then fetches the instance under a key that also carries the fragment's scope id.
 */
package com.zendevia.player.pager.livestreamplayer.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveViewModel

internal class LiveFragmentLiveViewModelProvider(
    private val fragment: ScopeAwareFragment,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder
) : Function0<ViewModel> {

    override fun invoke() : ViewModel {
        val key = createKey(qualifier, LiveViewModel::class.java)
        val viewModelProvider = ViewModelProvider(fragment, summonFactory(fragment, key, paramsHolder) as ViewModelProvider.Factory)
        // ViewModelProvider.get returns the instance already held in the fragment's store under
        // this key, and calls the factory only when none exists yet.
        return viewModelProvider.get(getViewModelKey(key, fragment.scope.scopeId), LiveViewModel::class.java)
    }
}
