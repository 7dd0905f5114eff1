/*
 * Launches, without waiting, a coroutine in the view model's scope that runs
 * CtaStatusCollectingJob until the flow ends or the scope is cancelled.
 */
package com.zendevia.shopping.internal.bottomsheet

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class CtaStatusLaunchJob(private val viewModel: ShoppingBottomSheetViewModel) {

    operator fun invoke() {
        viewModel.viewModelScope.launch {
            CtaStatusCollectingJob(viewModel).invoke()
        }
    }
}
