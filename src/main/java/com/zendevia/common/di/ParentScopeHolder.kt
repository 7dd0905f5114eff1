package com.zendevia.common.di

import com.zendevia.di.scope.DiScope

/**
 * Keeps an embed's scope alive when its view is destroyed while the fullscreen player, which uses
 * that scope as parent, is still open. [scope] is null until a scope is handed over.
 */
class ParentScopeHolder {
    @Volatile
    private var heldScope: DiScope? = null

    val scope: DiScope?
        get() = heldScope

    fun setScope(scope: DiScope) {
        heldScope = scope
    }
}
