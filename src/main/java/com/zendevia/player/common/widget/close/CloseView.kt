/*
 * Shows one icon button that acts as a close, fullscreen or picture-in-picture control, driven by
 * a CloseViewModel obtained through the DI scope and the nearest ViewModelStoreOwner. init must
 * run once the view has a lifecycle owner: it binds DI, forwards clicks to the view model,
 * subscribes to a livestream or video source, draws the UI state and relays the view model's
 * action flow to the caller's callbacks. Player and livestream events flow back into the view
 * model as a playing flag.
 */
package com.zendevia.player.common.widget.close

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.widget.WidgetImage
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.livestream.LivestreamState
import com.zendevia.livestream.LivestreamStateListener
import com.zendevia.livestream.LivestreamStateObservable
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.databinding.FwPlayerCommonViewCloseBinding
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.observable.PlayerPlaybackObservable
import com.zendevia.uikit.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * View that shows a close, fullscreen or picture-in-picture icon depending on the UI state of its view model.
 */
class CloseView @JvmOverloads internal constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent, StateListener, LivestreamStateListener {

    override val view: View = this
    override val scope: DiScope = closeFeatureScope

    private val binding = FwPlayerCommonViewCloseBinding.inflate(LayoutInflater.from(context), this, true)
    private val holder = ParametersHolder()

    /**
     * The view model is lazy, so it is first built inside init, after bindDiToViewLifecycle has
     * tied the scope to this view, rather than during construction.
     */
    private val viewModel: CloseViewModel by lazy {
        createViewModel(holder)
    }

    /**
     * mutate gives this view its own drawable state, so setTint does not recolor other users of
     * the same resource; no tint is applied when the custom icon has no tintColor.
     */
    private fun getCloseIcon(customCloseIcon: WidgetImage?): Drawable? = ContextCompat.getDrawable(
        context,
        customCloseIcon?.drawableRes ?: R.drawable.fw__ic_close
    )?.mutate()?.apply {
        customCloseIcon?.tintColor?.let {
            setTint(it)
        }
    }

    private fun getPipIcon(customPipIcon: WidgetImage?): Drawable? = ContextCompat.getDrawable(
        context,
        customPipIcon?.drawableRes ?: R.drawable.fw__ic_down
    )?.mutate()?.apply {
        customPipIcon?.tintColor?.let {
            setTint(it)
        }
    }

    fun init(
        onCloseClickListener: () -> Unit = {},
        onFullscreenClickListener: () -> Unit = {},
        source: PlaybackSource?,
    ) {
        // Throws IllegalArgumentException when no ViewTreeLifecycleOwner is found for this view or
        // its parents; the owner's lifecycleScope later collects the action flow.
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) { "Cannot find LifecycleOwner" }

        bindDiToViewLifecycle()

        with(binding) {
            imgClose.setOnClickListener {
                viewModel.onClicked()
            }
        }

        // With a null source there is no playback subscription, so this view never reports
        // playing-state changes to the view model.
        source?.let {
            subscribeToPlaybackSource(it)
        }

        renderUiState(binding, viewModel.uiState)
        // Collection runs in the owner's lifecycleScope, so it is cancelled when that lifecycle is
        // destroyed and the callbacks stop firing.
        viewModel.uiActionFlow
            .onEach { actionState ->
                when (actionState) {
                    CloseUiAction.OnCloseClicked -> onCloseClickListener.invoke()
                    CloseUiAction.OnFullscreenClicked -> onFullscreenClickListener.invoke()
                }
            }
            .launchIn(lifecycleOwner.lifecycleScope)
    }

    private fun subscribeToPlaybackSource(source: PlaybackSource) {
        when (source) {
            is PlaybackSource.Livestream -> {
                source.stateListener.addLivestreamStateListener(this)
            }
            is PlaybackSource.Video -> {
                source.stateListener.addPlayerStateListener(this)
            }
        }
    }

    private fun renderUiState(binding: FwPlayerCommonViewCloseBinding, uiState: CloseUiState) {
        with(binding) {
            with(uiState) {
                // hideFullScreenIcon makes the whole view GONE and skips icon selection, whatever
                // the other flags say.
                this@CloseView.isVisible = hideFullScreenIcon.not()
                if (hideFullScreenIcon) {
                    return
                }
                // The flags are checked in order, with fullscreen over pip and pip over close. For
                // example, when isFullScreenVisible and isPipVisible are both true, the fullscreen
                // drawable is shown. When every flag is false, the default close icon is shown
                // without any custom tint.
                val closeIcon = when {
                    isFullScreenVisible -> {
                        ContextCompat.getDrawable(
                            context,
                            com.zendevia.player.common.R.drawable.fw_player_common_fullscreen
                        )
                    }
                    isPipVisible -> {
                        getPipIcon(uiState.customPipIcon)
                    }
                    isCloseVisible -> {
                        getCloseIcon(uiState.customCloseIcon)
                    }
                    else -> {
                        ContextCompat.getDrawable(context, R.drawable.fw__ic_close)
                    }
                }
                imgClose.setImageDrawable(closeIcon)
            }
        }
    }

    private fun createViewModel(paramsHolder: ParametersHolder): CloseViewModel {
        val key = createKey<CloseViewModel>()
        val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
        val viewModelStoreOwner = requireNotNull(findNearestViewModelStoreOwner(view)) {
            "Cannot find ViewModelStoreOwner"
        }
        // Keying by scopeId gives views with different scopes under the same store owner separate
        // CloseViewModel instances, while a repeated scopeId reuses the stored one.
        val viewModelKey = key.getViewModelKey(scope.scopeId)
        return ViewModelProvider(viewModelStoreOwner, factory)[viewModelKey, CloseViewModel::class.java]
    }

    override fun onLivestreamEvent(livestreamState: LivestreamState, livestreamId: String) {
        // Only the Streaming state counts as playing; every other livestream state reports false.
        val isPlaying = livestreamState is LivestreamState.Streaming
        viewModel.onPlayingStateChanged(isPlaying)
    }

    override fun onPlayerEvent(playerState: PlayerState, playable: Playable, player: Player) {
        // Uses the player's current isPlaying value rather than interpreting playerState.
        viewModel.onPlayingStateChanged(player.isPlaying)
    }

    /**
     * Chooses which observable init subscribes this view to; each variant wraps the listener
     * registry for its kind of playback.
     */
    sealed interface PlaybackSource {
        data class Livestream(val stateListener: LivestreamStateObservable) : PlaybackSource
        data class Video(val stateListener: PlayerPlaybackObservable) : PlaybackSource
    }
}
