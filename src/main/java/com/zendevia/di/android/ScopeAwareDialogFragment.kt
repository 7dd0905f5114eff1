/*
 * Ties a DialogFragment's DI scope to its lifecycle, binding it under the parent scope in onCreate
 * and unbinding it in onDestroy.
 */
package com.zendevia.di.android

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.zendevia.di.scope.ScopeComponent

abstract class ScopeAwareDialogFragment : DialogFragment(), ScopeComponent {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindDi(findParentScopeId(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindDi()
    }
}
