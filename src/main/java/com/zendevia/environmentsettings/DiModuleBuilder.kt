package com.zendevia.environmentsettings

import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule

/** A module of this package's bindings, as [module] builds it. */
internal fun diModule(block: DiModule.() -> Unit): DiModule = module(block)
