/*
 * ViewModel factory for the username feature. create resolves the repository, the update use case
 * and the PiP observable from the module. It wires them into an UpdateUsernameViewModel.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.usecase.UpdateUsernameUseCase
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation.UpdateUsernameViewModel

internal class UpdateUsernameViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule,
) : ViewModelProvider.Factory {

    /**
     * The cast to T is unchecked, so callers must request UpdateUsernameViewModel. paramsHolder is
     * not read here, and each dependency gets a new ParametersHolder.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UpdateUsernameViewModel(
            usernameRepository = module.provide(createKey("", UsernameRepository::class.java), ParametersHolder()),
            updateUsernameUseCase = module.provide(createKey("", UpdateUsernameUseCase::class.java), ParametersHolder()),
            pipObservable = module.provide(createKey("", PipObservable::class.java), ParametersHolder())
        ) as T
    }
}
