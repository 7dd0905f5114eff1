/*
 * Ties a scope component's DI binding to a view's lifecycle. Binding takes the scope id returned
 * by the view's findParentScopeId and passes it to bindDi, then registers an observer. On
 * ON_DESTROY the observer calls the onScopeUnBinding hook, unbinds and detaches itself.
 */
package com.zendevia.di.android

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.zendevia.di.scope.ScopeComponent

interface ViewScopeComponent : ScopeComponent {
    val view: View

    /*
        Calling this method should be done according to lifecycle of current view.
     */
    fun bindDiToViewLifecycle() {
        val scopeId = view.findParentScopeId()
        // Throws when the view has no lifecycle owner in its tree, which is typical before it is
        // attached.
        val lifecycleOwner = ViewTreeLifecycleOwner.get(view)
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")

        // Binding happens before the observer is added, so the later unbind always has a matching
        // bind.
        bindDi(scopeId)

        lifecycleOwner.lifecycle.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The hook runs before unbindDi, so overrides still see the bound scope.
                        onScopeUnBinding()
                        unbindDi()
                        // Removing the observer stops the lifecycle from keeping this component
                        // referenced after destruction.
                        lifecycleOwner.lifecycle.removeObserver(this)
                    }
                }
            }
        )
    }

    /*
        Calling this method should be done according to lifecycle of current view.
     */
    fun bindDiToViewLifecycle(lifecycleOwner: LifecycleOwner) {
        // This variant takes the lifecycle owner from the caller, so it does not depend on the
        // view tree having one.
        val scopeId = view.findParentScopeId()
        bindDi(scopeId)
        lifecycleOwner.lifecycle.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        onScopeUnBinding()
                        unbindDi()
                        lifecycleOwner.lifecycle.removeObserver(this)
                    }
                }
            }
        )
    }

    /**
     * No-op by default; implementations override it to release resources before unbinding.
     */
    override fun onScopeUnBinding() {}
}
