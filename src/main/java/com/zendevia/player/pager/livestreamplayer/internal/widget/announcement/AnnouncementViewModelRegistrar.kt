/*
 * Adds the announcement ViewModel to a DI module. Invoking the registrar stores a factory provider
 * in the module's factories map under the AnnouncementViewModel key.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement

import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation.AnnouncementViewModel

internal object AnnouncementViewModelRegistrar : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        // Assigning into the map replaces any provider already stored under this key, so
        // registering twice keeps only the newer provider.
        module.factories[createKey("", AnnouncementViewModel::class.java)] = AnnouncementViewModelFactoryProvider(module)
    }
}

/** The announcement ticker's part of a livestream page scope. */
internal val announcementFeatureScopedModule: (DiModule) -> Unit = AnnouncementViewModelRegistrar
