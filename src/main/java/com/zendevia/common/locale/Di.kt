/*
 * Registers both locale interfaces through singleProvide, each under an empty qualifier.
 */
package com.zendevia.common.locale

import com.zendevia.common.locale.internal.LocaleHolder
import com.zendevia.di.module.DiModule

val localeModule: DiModule.() -> Unit = {
    singleProvide(LocaleController::class.java, "") {
        LocaleHolder.INSTANCE
    }
    singleProvide(LocaleProvider::class.java, "") {
        // Returns the same holder instance bound to LocaleController.
        LocaleHolder.INSTANCE
    }
}
