/*
 * Creates the announcement ViewModel for ViewModelProvider. It resolves an AnnouncementRepository
 * from the DI module it was given and passes that repository to the ViewModel constructor. The
 * module must already be able to provide that repository type, or create cannot build the
 * ViewModel.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation.AnnouncementViewModel

internal class AnnouncementViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val thisModule: DiModule,
) : ViewModelProvider.Factory {
    /**
     * Builds an AnnouncementViewModel whatever modelClass asks for. The unchecked cast holds only
     * when the caller requests AnnouncementViewModel or one of its supertypes.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The repository is resolved with a fresh, empty parameters holder
        @Suppress("UNCHECKED_CAST")
        return AnnouncementViewModel(
            thisModule.provide(createKey("", AnnouncementRepository::class.java), ParametersHolder())
        ) as T
    }
}
