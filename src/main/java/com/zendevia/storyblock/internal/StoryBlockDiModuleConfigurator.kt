/*
 * Configures the dependency scope of one story block. When invoked with a DiScope, it first
 * registers a per-instance initializer module built from the activity, the block id and the view
 * options, then eleven shared feature and service modules. Because the class is itself a function
 * of DiScope, an instance can be passed wherever a scope-setup lambda is expected.
 */
package com.zendevia.storyblock.internal

import android.app.Activity
import com.zendevia.ads.adsServiceScopedModule
import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.common.playerCoreScopedModule
import com.zendevia.datatracking.dataTrackingServiceScopedModule
import com.zendevia.di.scope.DiScope
import com.zendevia.error.errorReportingServiceScopedModule
import com.zendevia.feed.feedServiceScopedModule
import com.zendevia.player.common.playerCommonFeatureScopedModule
import com.zendevia.player.common.storyblock.storyBlockFeatureScopedModule
import com.zendevia.player.pager.optionmenu.shareFeatureScopedModule
import com.zendevia.player.pager.playerPagerFeatureScopedModule
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.viewOptionsScopedModule

internal class StoryBlockDiModuleConfigurator(
    private val activity: Activity,
    private val storyBlockId: String,
    private val viewOptions: ViewOptions
): (DiScope) -> Unit {
    override fun invoke(scope: DiScope) {
        // The block id is passed as embedInstanceId, and the scope being configured is passed in
        // too, so the initializer works with the same scope these modules fill.
        scope.module(
            StoryBlockModuleInitializer(
                activity = activity,
                embedInstanceId = storyBlockId,
                viewOptions = viewOptions,
                scope = scope
            )
        )
        scope.module(storyBlockFeatureScopedModule)
        scope.module(viewOptionsScopedModule)
        scope.module(playerCoreScopedModule)
        scope.module(adsServiceScopedModule)
        scope.module(errorReportingServiceScopedModule)
        scope.module(dataTrackingServiceScopedModule)
        scope.module(lightChannelConnectorScopedModule)
        scope.module(feedServiceScopedModule)
        scope.module(playerPagerFeatureScopedModule)
        scope.module(shareFeatureScopedModule)
        // Unlike the other modules, this one comes from a function call rather than from a value.
        scope.module(playerCommonFeatureScopedModule())
    }
}
