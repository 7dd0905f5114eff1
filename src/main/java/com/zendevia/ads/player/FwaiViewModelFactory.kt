/*
 * Builds FwaiViewModel for Android's ViewModelProvider. The ad comes from the ParametersHolder
 * captured at construction. The play id, more-options helper, story block state provider,
 * observable and event tracker are resolved from the DI module, each with a fresh empty
 * ParametersHolder.
 */
package com.zendevia.ads.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.ads.player.fwai.internal.FwaiViewModel
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper

class FwaiViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule
) : ViewModelProvider.Factory {

    /**
     * FwaiViewModel is returned whatever modelClass is requested, so callers must ask for
     * FwaiViewModel or the cast to T fails at the use site.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The play id is resolved under the "playId" name that FwaiAdsPlayerModuleInitializer
        // registers.
        val playId: String = module.provide(createKey("playId", String::class.java), ParametersHolder())
        // A missing ad stops creation with an IllegalStateException from error().
        val ad: BetweenVideoAd = paramsHolder.getOrNull(BetweenVideoAd::class.java, "")
            ?: error("No value found for type ${BetweenVideoAd::class.java}")
        val moreOptionsViewHelper: MoreOptionsViewHelper =
            module.provide(createKey("", MoreOptionsViewHelper::class.java), ParametersHolder())
        val storyBlockCompactStateProvider: StoryBlockCompactStateProvider =
            module.provide(createKey("", StoryBlockCompactStateProvider::class.java), ParametersHolder())
        val storyBlockObservable: StoryBlockObservable =
            module.provide(createKey("", StoryBlockObservable::class.java), ParametersHolder())
        val eventTracker: EventTracker =
            module.provide(createKey("", EventTracker::class.java), ParametersHolder())
        return FwaiViewModel(
            playId,
            ad,
            moreOptionsViewHelper,
            storyBlockCompactStateProvider,
            storyBlockObservable,
            eventTracker
        ) as T
    }
}
