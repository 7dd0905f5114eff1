/*
 * Sets up the scope for the option sheet by installing the image loader module and then the option
 * menu view model module; getShareDialogFragmentScope passes this config to scope to build the
 * scope.
 */
package com.zendevia.player.pager.optionmenu

import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.firework.imageLoaderModule

internal object ShareDialogFragmentScopeConfig : Function1<DiScope, Unit> {
    override fun invoke(scope: DiScope) {
        scope.module(imageLoaderModule)
        scope.module(OptionMenuSheetViewModelModule)
    }
}

/** A new scope for each option sheet. */
internal fun getShareDialogFragmentScope(): DiScope = scope(ShareDialogFragmentScopeConfig)
