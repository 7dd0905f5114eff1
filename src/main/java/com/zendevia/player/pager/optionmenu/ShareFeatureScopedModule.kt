/*
 * Registers the share feature's factories in a module. ShareContentHelper and
 * ShareResourceProvider are each built from the module's Activity. ShareCurrentContentUseCase is
 * built from those two, plus tracking, analytics, logging, feed, error-reporting and resource-info
 * dependencies and the String qualified as embedInstanceId. Each lambda resolves its dependencies
 * through the same module that registers it.
 */
package com.zendevia.player.pager.optionmenu

import android.app.Activity
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.error.FwErrorReporter
import com.zendevia.feed.FeedRepository
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.ShareContentHelper
import com.zendevia.player.common.share.ShareCurrentContentUseCase
import com.zendevia.player.common.share.ShareResourceProvider

/**
 * Player scopes use this object through the function-typed shareFeatureScopedModule value below.
 */
internal object ShareFeatureScopedModule : Function1<DiModule, Unit> {
    override fun invoke(module: DiModule) {
        // All three registrations use the empty qualifier, matching the empty-qualified keys that
        // the use case asks for below.
        module.factoryProvide(ShareContentHelper::class.java, "") {
            ShareContentHelper(module.provide(createKey("", Activity::class.java), ParametersHolder()))
        }
        module.factoryProvide(ShareResourceProvider::class.java, "") {
            ShareResourceProvider(module.provide(createKey("", Activity::class.java), ParametersHolder()))
        }
        // Nine dependencies are passed, and the ShareResourceProvider and ShareContentHelper among
        // them come from the two registrations above.
        module.factoryProvide(ShareCurrentContentUseCase::class.java, "") {
            ShareCurrentContentUseCase(
                module.provide(createKey("", EventTracker::class.java), ParametersHolder()),
                module.provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder()),
                module.provide(createKey("", ShareResourceProvider::class.java), ParametersHolder()),
                module.provide(createKey("", PlayerLogger::class.java), ParametersHolder()),
                module.provide(createKey("", FeedRepository::class.java), ParametersHolder()),
                module.provide(createKey("", ShareContentHelper::class.java), ParametersHolder()),
                module.provide(createKey("", FwErrorReporter::class.java), ParametersHolder()),
                module.provide(createKey("", FeedResourceInfoProvider::class.java), ParametersHolder()),
                module.provide(createKey("embedInstanceId", String::class.java), ParametersHolder())
            )
        }
    }
}

/** What the player scopes install: `module(shareFeatureScopedModule)`. */
internal val shareFeatureScopedModule: (DiModule) -> Unit = ShareFeatureScopedModule
