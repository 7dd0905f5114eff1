/*
 * Shows or hides the paused overlay according to the states the view model emits. The layout is
 * inflated and attached at construction, but observing starts only when init is called. That call
 * has to come after the view joins a tree with a LifecycleOwner. Each emitted state switches the
 * container between VISIBLE and GONE.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.lazyViewModel
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewPausedBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.pausedFeatureScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PausedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ViewScopeComponent {

    override val view: View = this
    override val scope: DiScope = scope(pausedFeatureScope)
    private val viewModel by lazyViewModel<PausedViewModel>()
    /**
     * attachToRoot is true, so the inflated layout becomes this frame's child at once.
     */
    internal val binding: FwLivestreamPlayerViewPausedBinding = FwLivestreamPlayerViewPausedBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    // Needs a LifecycleOwner in the view tree; binds DI and starts observing the paused state.
    fun init() {
        // Calling init before the view is attached throws instead of silently never observing.
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        // Runs before the lazy viewModel is first read inside the launched collector.
        bindDiToViewLifecycle()
        lifecycleOwner.lifecycleScope.launch {
            // Collection lives in the owner's lifecycleScope, so it ends when that owner is
            // destroyed, not when this view detaches.
            viewModel.uiState.collectLatest { uiState ->
                binding.pausedContainer.visibility = if (uiState.isPausedVisible) View.VISIBLE else View.GONE
            }
        }
    }
}
