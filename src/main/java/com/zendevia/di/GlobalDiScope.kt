package com.zendevia.di

import com.zendevia.di.scope.DefaultDiScope
import com.zendevia.di.scope.DiScope
import java.util.concurrent.ConcurrentHashMap

/**
 * The root scope that startDi fills, and the registry of the scopes bound under it.
 */
object GlobalDiScope : DefaultDiScope() {
    private val boundScopes = ConcurrentHashMap<String, DiScope>()

    fun bindScope(scope: DiScope) {
        boundScopes[scope.scopeId] = scope
    }

    fun unbindScope(scopeId: String) {
        boundScopes.remove(scopeId)
    }

    fun findScope(scopeId: String): DiScope? = if (scopeId == this.scopeId) this else boundScopes[scopeId]
}
