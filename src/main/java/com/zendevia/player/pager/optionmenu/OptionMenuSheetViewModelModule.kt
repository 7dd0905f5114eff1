/*
 * Registers, under the OptionMenuSheetViewModel key with an empty qualifier, a type factory that
 * produces the view model factory for the option menu sheet.
 */
package com.zendevia.player.pager.optionmenu

import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSheetViewModel

internal object OptionMenuSheetViewModelModule : Function1<DiModule, Unit> {
    override fun invoke(module: DiModule) {
        module.factories[createKey("", OptionMenuSheetViewModel::class.java)] = OptionMenuSheetViewModelTypeFactory(module)
    }
}
