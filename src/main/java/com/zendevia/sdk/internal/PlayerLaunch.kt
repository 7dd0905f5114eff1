package com.zendevia.sdk.internal

import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.sdk.PlayerLaunchResult
import com.zendevia.sdk.internal.log.SdkLogWriter
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.launch

/**
 * Opens PlayerActivity as a deep link: a new embed scope with [viewOptions] replaces the previous
 * launch's, the activity reads the options from it; a share link's traffic sources are saved.
 */
internal fun PlayerLauncherComponent.launch(viewOptions: ViewOptions): PlayerLaunchResult {
    val embedInstanceId = uniqueIdProvider.getUUID()
    unbindDi()
    scope = scope(EmbedScopeInstaller(embedInstanceId, viewOptions))
    bindDi()
    boundScopeName = scope.scopeId
    logWriter = scope.provide(createKey("", SdkLogWriter::class.java), ParametersHolder())
    this.viewOptions = viewOptions
    (viewOptions.baseOption.feedResource as? FeedResource.ShareUrl)?.let {
        coroutineScope.launch { saveTrafficSources(it.url) }
    }
    return try {
        context.startActivity(
            PlayerActivity.getIntent(context, scope.scopeId, embedInstanceId, PlayerActivity.EntryPoint.DEEP_LINK, 0)
        )
        PlayerLaunchResult.Success
    } catch (e: RuntimeException) {
        logWriter.e("Player launch failed", e = e)
        PlayerLaunchResult.Failure(e.message ?: e.toString())
    }
}
