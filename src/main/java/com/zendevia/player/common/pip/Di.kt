/*
 * Registers the picture-in-picture objects as singletons: AndroidPipUtils is built from the
 * Context, PipHelper is built from AndroidPipUtils, and the controller, commander and observable
 * bindings each resolve to the PipHelper registration.
 */
package com.zendevia.player.common.pip

import android.content.Context
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.internal.pip.AndroidPipUtils
import com.zendevia.player.common.internal.pip.PipController
import com.zendevia.player.common.internal.pip.PipHelper

// PipHelper is the single instance behind PipController, PipCommander and PipObservable.
internal val pipFeatureModule: DiModule.() -> Unit = {
    singleProvide(AndroidPipUtils::class.java, "") {
        // The Context is looked up under the same empty qualifier and with an empty parameter
        // holder.
        AndroidPipUtils(
            context = provide(createKey("", Context::class.java), ParametersHolder()),
        )
    }
    singleProvide(PipHelper::class.java, "") {
        PipHelper(
            androidPipUtils = provide(createKey("", AndroidPipUtils::class.java), ParametersHolder()),
        )
    }
    singleProvide(PipController::class.java, "") {
        // The lookup key repeats the empty qualifier used when PipHelper was registered, so the
        // two keys match.
        provide(createKey("", PipHelper::class.java), ParametersHolder())
    }
    singleProvide(PipCommander::class.java, "") {
        provide(createKey("", PipHelper::class.java), ParametersHolder())
    }
    singleProvide(PipObservable::class.java, "") {
        provide(createKey("", PipHelper::class.java), ParametersHolder())
    }
}
