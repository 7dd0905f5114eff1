/*
 * Renders a mute toggle whose two icons show the current audio state, keeps the player's mute
 * controller in step with that state, and reports each change to an event tracker. `init` binds
 * dependency injection, renders icons from the player UI options, stores the playable, and then
 * collects the muted flow in the view's lifecycle scope. Each value collected calls `mute` or
 * `unmute`, then `onMuteChanged`, which swaps icon visibility and sends a tracking event. A click
 * only toggles the observable, so the view updates through the collector rather than directly.
 * `init` must run before `onMuteChanged`, because `playable` is set there.
 */
package com.zendevia.player.common.widget.mute

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.Playable
import com.zendevia.player.common.databinding.FwPlayerCommonViewMuteControlBinding
import com.zendevia.player.player.controller.PlayerMuteController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class MuteToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(
    context, attrs
), ViewScopeComponent {

    private lateinit var playable: Playable

    override val view: View = this
    override val scope: DiScope = EmptyScope()

    private val binding = FwPlayerCommonViewMuteControlBinding.inflate(
        LayoutInflater.from(context),
        this,
    )

    /**
     * Resolved lazily on first use, so lookup waits until `init` has bound the scope; a missing
     * value throws.
     */
    private val playId by lazy {
        scope.provideOrNull(createKey("playId", String::class.java), ParametersHolder())
            ?: error("No value found for type " + String::class.java)
    }
    private val eventTracker by lazy {
        scope.provideOrNull(createKey("", EventTracker::class.java), ParametersHolder())
            ?: error("No value found for type " + EventTracker::class.java)
    }

    /**
     * Exactly one icon is visible: the mute icon while muted, the unmute icon otherwise.
     */
    internal fun onMuteChanged(isMuted: Boolean) {
        binding.mute.isVisible = isMuted
        binding.unmute.isVisible = isMuted.not()

        eventTracker as EventTracker
        (eventTracker as EventTracker).track(
            TrackingEvent.VisitorEvent.OnVideoMute(
                playable,
                playId as String,
                isMuted,
            )
        )
    }

    private fun render(
        binding: FwPlayerCommonViewMuteControlBinding,
        state: MuteToggleUiState
    ) {
        binding.apply {
            // A null icon leaves the layout's own image untouched, and a null tint falls back to
            // white.
            state.muteIcon?.let {
                mute.setImageResource(it.drawableRes)
                mute.setColorFilter(
                    it.tintColor ?: Color.WHITE,
                )
            }
            state.unmuteIcon?.let {
                unmute.setImageResource(it.drawableRes)
                unmute.setColorFilter(
                    it.tintColor ?: Color.WHITE,
                )
            }
        }
    }

    private fun setupUi() {
        // Throws if the scope provides no player UI options.
        val playerUiOption = (
            scope.provideOrNull(createKey("", PlayerUiOption::class.java), ParametersHolder())
                ?: error("No value found for type " + PlayerUiOption::class.java)
            ) as PlayerUiOption

        val uiState = MuteToggleUiState(
            muteIcon = playerUiOption.muteButtonOption.muteIcon,
            unmuteIcon = playerUiOption.muteButtonOption.unmuteIcon,
        )

        render(binding, uiState)
    }

    fun init(
        mutePlayerCommander: PlayerMuteController,
        playable: Playable,
        audioStateObservable: AudioStateObservable,
    ) {
        // Binds injection before `setupUi`, because that step reads from the scope.
        bindDiToViewLifecycle()
        setupUi()

        this.playable = playable

        // If the view has no lifecycle owner yet, nothing is launched and the mute state is never
        // synced.
        ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            // If a new value arrives while the previous block is still running, that earlier run
            // is cancelled.
            audioStateObservable.isMutedFlow.collectLatest { isMuted ->
                when {
                    isMuted -> mutePlayerCommander.mute()
                    else -> mutePlayerCommander.unmute()
                }
                onMuteChanged(isMuted)
            }
        }

        // Tapping anywhere on this frame toggles the shared state.
        setOnClickListener {
            audioStateObservable.toggleMute()
        }
    }
}
