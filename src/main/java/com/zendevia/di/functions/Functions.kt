package com.zendevia.di.functions

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DefaultDiScope
import com.zendevia.di.scope.DiScope

fun module(block: DiModule.() -> Unit): DiModule = DiModule().apply(block)

/** A new scope, not yet bound. */
fun scope(block: DiScope.() -> Unit): DiScope = DefaultDiScope().apply(block)

/**
 * Fills [GlobalDiScope]. The block installs modules at once and in order, so a module built inside
 * it can resolve from those before it.
 */
fun startDi(block: DiStarter.() -> Unit) {
    DiStarter().block()
}

fun String.isScopeValid(): Boolean = GlobalDiScope.findScope(this) != null

fun parametersOf(vararg parameters: DiParameter): ParametersHolder = ParametersHolder(parameters.toList())

/**
 * Takes modules in each shape they are defined in: [DiModule] values and module configurators,
 * `DiModule.() -> Unit` or `(DiModule) -> Unit`.
 */
class DiStarter internal constructor() {
    fun module(module: DiModule) {
        GlobalDiScope.module(module)
    }

    fun modules(vararg modules: Any) {
        modules(modules.toList())
    }

    @Suppress("UNCHECKED_CAST")
    fun modules(modules: List<Any>) {
        modules.forEach {
            if (it is DiModule) module(it) else GlobalDiScope.module(it as DiModule.() -> Unit)
        }
    }
}
