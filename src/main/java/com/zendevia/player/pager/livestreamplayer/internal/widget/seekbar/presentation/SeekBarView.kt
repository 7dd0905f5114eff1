/*
 * Shows a seek bar with elapsed and total time labels for a livestream player, backed by a
 * SeekBarViewModel resolved from the DI scope. Player progress arrives through onProgressChanged
 * and goes to the view model, whose state flow then redraws the bar and labels. User drags also go
 * to the view model, and the seek action it emits on release is handed to the registered
 * OnSeekToListener. init must be called once the view sits in a tree with a lifecycle owner,
 * because it starts the collectors and registers with the player observable. The container is
 * hidden while the laid-out width is under 100 dp.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.Progress
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewSeekbarBinding
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.getSeekBarFeatureScope
import com.zendevia.player.player.observable.PlayerProgressObservable
import kotlinx.coroutines.launch

internal class SeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ProgressListener, ViewScopeComponent {

    companion object {
        /**
         * Width threshold in dp: at or above it the seek bar container is visible, below it the
         * container is gone (see hideIfTooSmall).
         */
        private const val MAX_WIDTH_DP = 100
    }

    interface OnSeekToListener {
        fun onSeekToListener(progress: Int)
    }

    /**
     * Receives the position when the user releases the bar; while null, seek actions are dropped.
     */
    private var onSeekToListener: OnSeekToListener? = null

    override val view: View = this

    override val scope: DiScope = getSeekBarFeatureScope()

    internal val binding: FwLivestreamPlayerViewSeekbarBinding

    /**
     * Created on first access, from init or a player update, and throws if no ViewModelStoreOwner
     * is found above this view; the store key is built from the class key and this view's scope
     * id.
     */
    private val viewModel by lazy {
        val parametersHolder = ParametersHolder()
        val key = createKey("", SeekBarViewModel::class.java)
        val factory = summonFactory(
            this,
            key,
            parametersHolder
        ) as ViewModelProvider.Factory
        val owner = findNearestViewModelStoreOwner(view)
            ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
        ViewModelProvider(owner, factory).get(
            getViewModelKey(key, scope.scopeId),
            SeekBarViewModel::class.java
        )
    }


    init {
        // Inflates the layout and attaches it to this FrameLayout, so binding is ready before any
        // other member touches it.
        binding = FwLivestreamPlayerViewSeekbarBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    private fun hideIfTooSmall() {
        // Width is zero before the first layout pass, and skipping then keeps the container from
        // being hidden too early.
        if (width <= 0) return

        val density = context.resources.displayMetrics.density
        // For example, 300 px at density 2.0 gives 150 dp, so the container is shown, while 180 px
        // gives 90 dp and hides it.
        val widthDp = width / density
        binding.seekbarContainer.visibility = if (widthDp >= MAX_WIDTH_DP) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun init(playerProgressObservable: PlayerProgressObservable) {
        val lifecycleOwner =
            findViewTreeLifecycleOwner() ?: throw IllegalArgumentException("Cannot find LifecycleOwner")

        bindDiToViewLifecycle()

        // Collectors run in the lifecycle owner's scope, so they are cancelled when that owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiActionsFlow.collect {
                when (it) {
                    is SeekBarViewModel.UiAction.SeekTo -> {
                        onSeekToListener?.onSeekToListener(it.progress)
                    }
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiStatesFlow.collect {
                // Max is set before progress so the new progress is not clamped against an older,
                // smaller range.
                binding.seekbar.max = it.progressMax
                binding.seekbar.progress = it.progress
                binding.seekbar.secondaryProgress = it.secondaryProgress
                binding.tvProgress.text = it.progressTime
                binding.tvDuration.text = it.progressMaxTime
            }
        }

        binding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Updates pushed by the state collector also fire this callback; filtering on
                // fromUser keeps them from looping back into the view model.
                if (fromUser) {
                    viewModel.onProgressChangedByUser(progress)
                }
            }

            // Start and stop bracket a drag, so the view model ignores player progress in between
            // and emits one seek on release.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                viewModel.onTrackingStarted()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel.onTrackingStopped(seekBar.progress)
            }
        })

        // Registered last, so player updates arrive only after the collectors and bar listener are
        // in place.
        playerProgressObservable.addProgressListener(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Visibility is rechecked only when the size or position changed.
        if (changed) {
            hideIfTooSmall()
        }
    }

    /**
     * Progress changes reported by the player
     */
    override fun onProgressChanged(progress: Progress) {
        viewModel.onProgressChangedByPlayer(progress)
    }

    override fun onScopeUnBinding() {
        // Detaches the bar listener when the DI scope unbinds, so later touches no longer reach
        // the view model.
        binding.seekbar.setOnSeekBarChangeListener(null)
    }

    fun setOnSeekBarListener(listener: OnSeekToListener?) {
        onSeekToListener = listener
    }
}
