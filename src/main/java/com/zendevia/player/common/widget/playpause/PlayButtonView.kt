/*
 * A FrameLayout hosting one play/pause button that draws state held in a PlayButtonViewModel. init
 * binds DI, stores the commander, connects the click handler and player-state listener to the
 * controller, and then collects the model's UI state on the view tree's lifecycle scope. Because
 * of that, init needs a view tree that provides both a lifecycle owner and a view-model store
 * owner, or it throws IllegalArgumentException. Player events, talkback changes and
 * freeze/unfreeze calls are pushed into the view model, and each resulting UI state is applied by
 * render.
 */
package com.zendevia.player.common.widget.playpause

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.databinding.FwPlayerCommonViewPlayButtonBinding
import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.player.common.widget.TalkbackSupport
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.controller.PlayerPlaybackController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

public class PlayButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), StateListener, PlayPauseController, TalkbackSupport,
    ViewScopeComponent {

    override val view: View = this
    /**
     * The scopeId of this scope is part of the key that the view model is stored under.
     */
    override val scope: DiScope = EmptyScope()

    /**
     * Notified after each user tap, and null when init receives no commander.
     */
    private var storyBlockCommander: StoryBlockCommander? = null

    /**
     * Inflated in the constructor and attached to this layout, so btnPlayPause exists before init.
     */
    internal val binding =
        FwPlayerCommonViewPlayButtonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Built lazily on first access, so the owner lookup and factory call happen during init, after
     * DI binding. A view with the same store owner and key gets the same model instance.
     */
    private val viewModel: PlayButtonViewModel by lazy {
        val key = createKey("", PlayButtonViewModel::class.java)
        val factory = summonFactory(key, ParametersHolder()) as ViewModelProvider.Factory

        ViewModelProvider(
            owner = findNearestViewModelStoreOwner()
                ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner"),
            factory = factory
        ).get(getViewModelKey(key, scope.scopeId), PlayButtonViewModel::class.java)
    }

    internal fun render(binding: FwPlayerCommonViewPlayButtonBinding, state: PlayButtonUiState) {
        // show view or not
        visibility = if (state.isWidgetVisible) VISIBLE else GONE

        // update alpha
        alpha = state.buttonAlpha

        // move accessibility focus to the button when its description changes
        val contentDescription =
            context.getString(state.contentDescriptionResource)
        // Comparing first means focus moves only when the play/pause label changes, not on every
        // emission caused by alpha or visibility changes.
        if (contentDescription != binding.btnPlayPause.contentDescription) {
            binding.btnPlayPause.contentDescription = contentDescription
            // Moving accessibility focus to the button makes TalkBack announce the new label.
            binding.btnPlayPause.performAccessibilityAction(
                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                null
            )
        }
        binding.btnPlayPause.contentDescription =
            context.getString(state.contentDescriptionResource)

        // update button image
        binding.btnPlayPause.setImageResource(state.buttonDrawable)

        // show or hide button
        binding.btnPlayPause.visibility = if (state.isButtonVisible) {
            VISIBLE
        } else {
            GONE
        }
        // The tint is reapplied as a colour filter on every render.
        binding.btnPlayPause.setColorFilter(state.buttonTint)
    }

    /**
     * @param controller player playback controller
     */
    private fun setPlaybackController(controller: PlayerPlaybackController) {
        // Each call replaces the previous click listener, so taps go only to the latest
        // controller.
        binding.btnPlayPause.setOnClickListener {
            controller.playPause()
            // The commander is told after the toggle, whether the tap played or paused.
            storyBlockCommander?.onUserPlayVideo()
        }

        // Player events from this controller reach onPlayerEvent, which feeds the view model.
        controller.addPlayerStateListener(this)
    }

    private fun setupPlayButtonStateListener() {
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: throw IllegalArgumentException(
            "Cannot find LifecycleOwner"
        )
        // Collection lasts as long as the owner's lifecycle scope, and every emitted state is
        // drawn by render.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.playButtonUiState.collectLatest {
                render(binding, it)
            }
        }
    }

    /**
     * Freezes the PlayButton, keeping the widget hidden until [unfreeze] is called.
     */
    public fun freeze() {
        viewModel.onFreeze(true)
    }

    override fun init(controller: PlayerPlaybackController, storyBlockCommander: StoryBlockCommander?) {
        // Runs before the next line first touches the lazy viewModel, whose creation relies on the
        // DI factory.
        bindDiToViewLifecycle()

        this.storyBlockCommander = storyBlockCommander
        // Sets an initial visibility from the raw flag until the first collected state replaces it
        // through render.
        visibility = if (viewModel.playButtonState.value.isPlayButtonVisible) VISIBLE else GONE
        setPlaybackController(controller)
        setupPlayButtonStateListener()
    }

    override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) {
        // Talkback is read again from the context on every player event, overwriting any value set
        // through setTalkbackMode.
        val isTalkbackOn = context.isTalkbackEnabled()
        viewModel.onPlayEvent(player.isPlaying, isTalkbackOn)
    }

    override fun setTalkbackMode(isTalkbackOn: Boolean) {
        viewModel.onTalkbackMode(isTalkbackOn)
    }

    /**
     * Unfreezes frozen visibility state of the PlayButton.
     */
    public fun unfreeze() {
        viewModel.onFreeze(false)
    }

    /**
     * Rewires click handling and listening to a new controller without restarting state
     * collection.
     */
    public fun updatePlayer(controller: PlayerPlaybackController) {
        setPlaybackController(controller)
    }
}
