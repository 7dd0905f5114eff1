package com.zendevia.player.common

import android.app.Activity
import android.content.Context
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.feedViewPlayerActivityScope
import com.zendevia.player.restartProgressLoop
import com.zendevia.sdk.feedViewScope
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.viewOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

inline fun <reified T> global(): T = GlobalDiScope.provide(createKey("", T::class.java), ParametersHolder())!!

/** Collects [flow] into [into] as it emits, until the returned job is cancelled. */
fun <T> collect(flow: Flow<T>, into: MutableList<T>): Job =
    CoroutineScope(Dispatchers.Unconfined).launch { flow.collect { into += it } }

/**
 * A player's scope as the SDK builds it when a feed view opens PlayerActivity: the feed view's scope of
 * [viewOptions] (VideoFeedScopeConfigurer, embed-1; by default channel ch-1) and under it
 * the player activity's (feedViewPlayerActivityScope) for [context], or a new activity if it is none;
 * both bound under GlobalDiScope. The SDK must be started (SdkUnderTest).
 */
internal fun playerPageScope(context: Context, viewOptions: ViewOptions = viewOptions { baseOptions { feedResource(FeedResource.Channel("ch-1")) } }): DiScope {
    restartProgressLoop()
    val activity = context as? Activity ?: Robolectric.buildActivity(Activity::class.java).setup().get()
    return feedViewPlayerActivityScope(activity).apply {
        bind(feedViewScope(viewOptions))
        GlobalDiScope.bindScope(this)
    }
}
