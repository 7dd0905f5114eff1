/*
 * Resolves KeyboardUtils from the component's own DI scope by a key built from the qualifier and
 * the class, throwing IllegalStateException when the scope provides nothing.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.uikit.util.KeyboardUtils

/**
 * Provides [KeyboardUtils] from the component's DI scope.
 */
internal class KeyboardUtilsInitializer(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder
) : Function0<KeyboardUtils> {
    override fun invoke(): KeyboardUtils {
        val dependencyKey = createKey(qualifier, KeyboardUtils::class.java)
        val instance = component.scope.provideOrNull(dependencyKey, holder)
            ?: throw IllegalStateException("No value found for type ${KeyboardUtils::class.java}")
        // Assumes the scope returns a KeyboardUtils for this key.
        return instance as KeyboardUtils
    }
}
