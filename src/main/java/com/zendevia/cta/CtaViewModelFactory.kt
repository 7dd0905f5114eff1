/*
 * Serves as the Android ViewModelProvider.Factory for CtaViewModel, resolving every constructor
 * argument from the DI module only when create runs.
 */
package com.zendevia.cta

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.cta.internal.CtaViewModel
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.feed.FeedRepository

internal class CtaViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule
) : ViewModelProvider.Factory {

    /**
     * The method ignores modelClass and always returns a CtaViewModel through an unchecked cast to
     * T, so it must only be asked for CtaViewModel. Each dependency lookup gets a fresh, empty
     * ParametersHolder. The Boolean and the two Strings are told apart only by their qualifiers:
     * SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER, embedInstanceId and playId. The Boolean uses
     * javaObjectType, so its key names the boxed class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CtaViewModel(
        module.provide(createKey("", FeedRepository::class.java), ParametersHolder()),
        module.provide(createKey("", EventTracker::class.java), ParametersHolder()),
        module.provide(
            createKey("SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        ),
        module.provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder()),
        module.provide(
            createKey("", FeedResourceInfoProvider::class.java),
            ParametersHolder()
        ),
        module.provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
        module.provide(createKey("playId", String::class.java), ParametersHolder())
    ) as T
}
