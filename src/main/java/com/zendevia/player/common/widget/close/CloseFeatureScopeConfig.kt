package com.zendevia.player.common.widget.close

import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope

object CloseFeatureScopeConfig : Function1<DiScope, Unit> {
    override operator fun invoke(scope: DiScope) {
        // This is what registers the close ViewModel factory in the scope's module.
        scope.module(CloseModuleConfig)
    }
}

/** The scope CloseView resolves its view model from, built by CloseFeatureScopeConfig. */
internal val closeFeatureScope: DiScope = scope(CloseFeatureScopeConfig)
