package com.zendevia.player.common

import android.content.Context
import com.zendevia.ads.adsServiceScopedModule
import com.zendevia.analyticsevents.hostAppAnalyticsServiceModule
import com.zendevia.bus.FwBus
import com.zendevia.bus.FwBusFactory
import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.Presentation
import com.zendevia.datatracking.TrackingHosts
import com.zendevia.datatracking.TrackingServices
import com.zendevia.datatracking.dataTrackingServiceScopedModule
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.error.errorReportingServiceScopedModule
import com.zendevia.livestream.livestreamServiceModule
import com.zendevia.player.pager.playerOrchestratorScopedModule
import com.zendevia.player.pager.playerPagerFeatureScopedModule
import com.zendevia.player.common.analytics.VideoFinishedReporter
import com.zendevia.player.common.pip.pipFeatureModule
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.storyBlockFeatureScopedModule
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.playerScope
import com.zendevia.player.restartProgressLoop
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.stubserver.StubServer
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.viewOptionsScopedModule
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.robolectric.RuntimeEnvironment

/**
 * What the SDK's init puts in the global scope for picture-in-picture: the Context (its basic module)
 * and pipFeatureModule, as startDi lists it. Each test installs its own and removes them after.
 */
fun installPipServices(): List<DiModule> =
    listOf(module { singleProvide<Context> { RuntimeEnvironment.getApplication() } }, module(pipFeatureModule))
        .onEach(GlobalDiScope::module)

fun List<DiModule>.uninstall() {
    (GlobalDiScope.modules as MutableSet).removeAll(this)
}

inline fun <reified T> global(): T = GlobalDiScope.provide(createKey("", T::class.java), ParametersHolder())!!

/** Collects [flow] into [into] as it emits, until the returned job is cancelled. */
fun <T> collect(flow: Flow<T>, into: MutableList<T>): Job =
    CoroutineScope(Dispatchers.Unconfined).launch { flow.collect { into += it } }

/**
 * A video page's scope, built as the SDK builds it and bound under GlobalDiScope: the modules of a
 * player activity scope (player core, view options, tracking to [server], errors, story block, common),
 * the orchestrator and audio state as playerOrchestratorScopedModule makes them, what the SDK's init
 * binds, and the page's playId as videoPlayerFeatureScope binds it; with [pager], the pager's module
 * (its feed repository over the feed scope this is bound under). PiP must be installed.
 */
internal fun playerPageScope(
    context: Context, server: StubServer, pager: Boolean = false, viewOptions: ViewOptions = ViewOptions.Builder().build()
): DiScope {
    TrackingHosts.baseUrl = server.baseUrl
    TrackingServices.reset()
    restartProgressLoop()
    return playerScope(context, autoPlayOnComplete = true).apply {
        module {
            // The SDK's init binds these (basic and core modules), the embed and its feed view these.
            singleProvide("IS_STORY_BLOCK_SCOPE_QUALIFIER") { false }
            singleProvide("CHECKSUM_REQUIRED_QUALIFIER") { false }
            singleProvide("MUTE_ON_LAUNCH_QUALIFIER") { true }
            singleProvide { StoryBlockCompactStateProvider(false) }
            singleProvide<FwBus> { FwBusFactory.create() }
            singleProvide { VideoFinishedReporter(provide()) }
            singleProvide { GlobalAudioManager(context) }
            singleProvide { SubtitleHelper(context, KeyValueStorageFactory.create(context)) }
            singleProvide("embedInstanceId") { "embed-1" }
            singleProvide<FeedResource> { FeedResource.Channel("ch-1") }
            singleProvide { Presentation.VERTICAL }
            singleProvide { viewOptions }
            // As videoPlayerFeatureScope (not in the build yet) binds it.
            singleProvide("playId") { "play-1" }
            // Without a feed, the pager's feed repository, which these tests never read.
            if (!pager) singleProvide<PlayerFeedElementRepository> {
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerFeedElementRepository::class.java)) { _, m, _ ->
                    error("${m.name} is the pager's")
                } as PlayerFeedElementRepository
            }
        }
        if (pager) module(playerPagerFeatureScopedModule)
        module(playerOrchestratorScopedModule)
        module(viewOptionsScopedModule)
        module(livestreamServiceModule)
        module(hostAppAnalyticsServiceModule)
        module(adsServiceScopedModule)
        module(dataTrackingServiceScopedModule)
        module(errorReportingServiceScopedModule)
        module(storyBlockFeatureScopedModule)
        module(playerCommonFeatureScopedModule())
        bind(GlobalDiScope)
        GlobalDiScope.bindScope(this)
    }
}
