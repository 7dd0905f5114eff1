/*
 * Fills a DI module with the story block's dependencies when an instance is invoked as a function
 * on that module. The activity, embed instance id and view options from the constructor become
 * singletons, and the channel and playlist ids are derived from the feed resource in the view
 * options. Analytics, audio and player singletons are built from other entries resolved through
 * the same module. Some of these entries, such as the mute-on-launch flag and the global audio
 * manager, are not registered here, so they must come from elsewhere.
 */
package com.zendevia.storyblock.internal

import android.app.Activity
import com.zendevia.common.di.ParentScopeHolder
import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.Presentation
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.storyblock.internal.log.StoryBlockLogWriter
import com.zendevia.viewoptions.ViewOptions

internal class StoryBlockModuleInitializer(
    private val activity: Activity,
    private val embedInstanceId: String,
    private val viewOptions: ViewOptions,
    private val scope: DiScope
) : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        // A constant true flag under this qualifier marks the bindings as belonging to a story
        // block scope.
        module.singleProvide("IS_STORY_BLOCK_SCOPE_QUALIFIER") { true }
        module.singleProvide { StoryBlockCompactStateProvider(true) }
        module.singleProvide { activity }
        module.singleProvide<String>("embedInstanceId") { embedInstanceId }
        module.singleProvide { viewOptions }
        module.singleProvide { StoryBlockLogWriter() }

        module.singleProvide("CHANNEL_ID_QUALIFIER") {
            // Channel, playlist and dynamic-content feeds all carry a channel id, and any other
            // feed resource yields an empty string.
            when (val feedResource = viewOptions.baseOption.feedResource) {
                is FeedResource.Channel -> feedResource.channelId
                is FeedResource.Playlist -> feedResource.channelId
                is FeedResource.DynamicContent -> feedResource.channelId
                else -> ""
            }
        }
        // Only playlist feeds have a playlist id, so a Channel feed, for example, gets an empty
        // string here.
        module.singleProvide("PLAYLIST_ID_QUALIFIER") {
            when (val feedResource = viewOptions.baseOption.feedResource) {
                is FeedResource.Playlist -> feedResource.playlistId
                else -> ""
            }
        }
        module.singleProvide { Presentation.STORYBLOCK }

        // The view model's factory, made once from this module when the view first asks for it.
        module.factories[createKey("", StoryBlockViewModel::class.java)] = LazyFactoryProvider(module)
        // The embed instance id comes from the qualified binding registered above, not directly
        // from the constructor field.
        module.singleProvide {
            AnalyticsEventsMapper(
                feedResourceInfoProvider = module.provide(),
                embedInstanceId = module.provide("embedInstanceId")
            )
        }
        module.singleProvide {
            AudioStateObservable(
                muteOnLaunch = module.provide("MUTE_ON_LAUNCH_QUALIFIER"),
                globalAudioManager = module.provide(),
                embedInstanceId = module.provide("embedInstanceId")
            )
        }
        // The player is tied to this DI scope's id, and the playback event observer is optional
        // because provideOrNull is used for it.
        module.singleProvide {
            PlayerOrchestrator(
                scopeId = scope.scopeId,
                livestreamPlayerFactory = module.provide(),
                generalPlaybackEventObserver = module.provideOrNull(),
                hostAppAnalyticsReporter = module.provide(),
                analyticsEventsMapper = module.provide()
            )
        }
        module.singleProvide { ParentScopeHolder() }
    }
}
