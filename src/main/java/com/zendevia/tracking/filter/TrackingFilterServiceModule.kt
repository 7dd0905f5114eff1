package com.zendevia.tracking.filter

import com.zendevia.di.module.DiModule

/** Binds the [TrackingFilter] of the global scope. */
internal val trackingFilterServiceModule: DiModule.() -> Unit = TrackingFilterModuleLambda
