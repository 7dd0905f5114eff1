/*
 * Ties a Fragment's DI scope to its lifecycle, binding it under the parent scope in onCreate and
 * unbinding it in onDestroy.
 */
package com.zendevia.di.android

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zendevia.di.scope.ScopeComponent

abstract class ScopeAwareFragment : Fragment(), ScopeComponent {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindDi(findParentScopeId(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindDi()
    }
}
