/*
 * A video view that wraps the layout's PlayerView and passes playback, seek and subtitle commands
 * to the Player given to init. It also listens to that player's state, progress and events. Those
 * callbacks feed an event tracker, update the progress bar and choose the subtitle language. init
 * must run first: until it does, player is null and every command here does nothing. The
 * repeatMode and isEngagedEventSent fields carry state between the callbacks and the calls made
 * from outside.
 */
package com.zendevia.player.common.videoPlayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.zendevia.android.exoplayer2.ui.AspectRatioFrameLayout
import com.zendevia.android.exoplayer2.ui.PlayerView
import com.zendevia.common.ResizeMode
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.Progress
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.databinding.FwPlayerCommonVideoPlayerViewBinding
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.listeners.SubtitleListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.commander.PlayerPlaybackCommander
import com.zendevia.player.player.commander.PlayerSeekCommander
import com.zendevia.player.player.commander.PlayerSubtitleCommander
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.layout.VideoPlayerLayoutState
import com.zendevia.player.player.observable.PlayerErrorObservable
import com.zendevia.player.player.observable.PlayerSubtitleObservable

internal class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    FwPlayerView(context, attrs),
    PlayerSubtitleCommander,
    PlayerSubtitleObservable,
    PlayerPlaybackCommander,
    PlayerSeekCommander,
    StateListener,
    ProgressListener, PlayerErrorObservable, ScopeComponent {

    override val scope: DiScope = EmptyScope()

    private var onPlaybackEnded: (Playable) -> Unit = {}

    private var onPlayerStatusChanges: (Playable, Boolean) -> Unit = { _, _ -> }

    private var repeatMode: RepeatMode = RepeatMode.NONE
    /**
     * Lets the engaged event fire at most once per visible period. trackEngagedViewIfPossible sets
     * it, and onVisibilityChanged clears it when the view is hidden.
     */
    private var isEngagedEventSent: Boolean = false

    private val binding =
        FwPlayerCommonVideoPlayerViewBinding.inflate(LayoutInflater.from(context), this)

    // Dependencies are resolved lazily from the bound scope on first access
    private val playIdParams = ParametersHolder()
    /**
     * Resolved from scope under a lock on first access, keyed by "playId". If the scope provides
     * nothing, error throws IllegalStateException. Every tracking event here carries this value.
     */
    private val playId: String by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("playId", String::class.java), playIdParams) as String?
            ?: error("No value found for type " + String::class.java)
    }, null)

    private val eventTrackerParams = ParametersHolder()
    /**
     * Uses an empty qualifier, unlike playId. Like the other lazy dependencies, it throws on first
     * use if the scope cannot provide it.
     */
    private val eventTracker: EventTracker by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", EventTracker::class.java), eventTrackerParams) as EventTracker?
            ?: error("No value found for type " + EventTracker::class.java)
    }, null)

    private val playerOrchestratorParams = ParametersHolder()
    private val playerOrchestrator: PlayerOrchestrator by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", PlayerOrchestrator::class.java), playerOrchestratorParams) as PlayerOrchestrator?
            ?: error("No value found for type " + PlayerOrchestrator::class.java)
    }, null)

    private val subtitleHelperParams = ParametersHolder()
    private val subtitleHelper: SubtitleHelper by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", SubtitleHelper::class.java), subtitleHelperParams) as SubtitleHelper?
            ?: error("No value found for type " + SubtitleHelper::class.java)
    }, null)

    override val exoPlayerView: PlayerView
        get() = binding.videoPlayerView

    override fun bindDi(parentScopeId: String?) {
        super.bindDi(parentScopeId)
    }

    override fun unbindDi() {
        super.unbindDi()
    }

    /**
     * bindDi runs before setPlayerInstance so the scope is bound before any player callback can
     * reach the lazy dependencies.
     */
    fun init(scopeId: String, player: Player, resizeMode: ResizeMode) {
        bindDi(scopeId)
        setPlayerInstance(player)
        setResizeMode(resizeMode)
    }

    /**
     * The seek is sent right after prepare and only when skipsToSecond is non-null. For example,
     * 12 becomes seekTo(12000).
     */
    fun prepare(playable: Playable, autoplay: Boolean, skipsToSecond: Int?) {
        prepare(playable, autoplay)
        skipsToSecond?.let { seekToSecond(it) }
    }

    /**
     * Every mode other than FIT falls through to ZOOM.
     */
    fun setResizeMode(resizeMode: ResizeMode) {
        binding.videoPlayerView.resizeMode =
            if (resizeMode == ResizeMode.FIT) {
                AspectRatioFrameLayout.RESIZE_MODE_FIT
            } else {
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }
    }

    fun setOnPlaybackEndedListener(listener: (Playable) -> Unit) {
        onPlaybackEnded = listener
    }

    /**
     * Returns false when no player is attached to the PlayerView.
     */
    override fun isPlaying(): Boolean {
        return exoPlayerView.player?.isPlaying ?: false
    }

    /**
     * Only Ended and Playing states act here; every other state is ignored.
     */
    override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) {
        when (state) {
            is PlayerState.Ended -> {
                // A repeating video goes on playing: its end is not reported.
                if (repeatMode == RepeatMode.NONE) {
                    onPlaybackEnded(playable)
                }
            }
            is PlayerState.Playing -> {
                onPlayerStatusChanges.invoke(playable, true)
            }
            else -> {
            }
        }
    }

    /**
     * super runs first. Events with no tracking mapping give null and are not tracked. Subtitles
     * are re-chosen each time playback starts.
     */
    override fun onPlayerEvent(event: PlayerEvent) {
        super.onPlayerEvent(event)
        event.toTrackingEvent(playId)?.also { eventTracker.track(it) }
        if (event is PlayerEvent.OnPlayingChanged && event.isPlaying) {
            updatePlayerSubtitle()
        }
    }

    /**
     * Progress values are cast to Int for the bar, with buffered position shown as secondary
     * progress. The engaged check runs on every progress tick.
     */
    override fun onProgressChanged(progress: Progress) {
        binding.progress.max = progress.max.toInt()
        binding.progress.progress = progress.current.toInt()
        binding.progress.secondaryProgress = progress.buffer.toInt()
        trackEngagedViewIfPossible(progress)
    }

    /**
     * Only a switch to FULL_SCREEN is tracked, and only while the player has a current playable.
     */
    override fun onPlayerLayoutStateReevaluated(state: VideoPlayerLayoutState) {
        player?.currentPlayable?.also {
            if (state == VideoPlayerLayoutState.FULL_SCREEN) {
                eventTracker.track(TrackingEvent.VisitorEvent.OnVideoGoneFullscreen(it, playId))
            }
        }
    }

    override fun prepare(playable: Playable, autoplay: Boolean) {
        player?.prepare(playable, autoplay)
    }

    override fun play() {
        player?.play()
    }

    override fun pause() {
        player?.pause()
    }

    /**
     * The player is released before unbindDi. The player reference is kept afterwards.
     */
    override fun release() {
        player?.release()
        unbindDi()
    }

    override fun playPause() {
        player?.playPause()
    }

    override fun resume() {
        player?.resume()
    }

    override fun stop() {
        player?.stop()
    }

    override fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    /**
     * Multiplying an Int by a Long constant gives a Long, so large seconds do not overflow Int.
     * For example, 90 becomes 90000 ms.
     */
    fun seekToSecond(second: Int) {
        seekTo(second * ONE_SECOND_IN_MILLIS)
    }

    override fun changeSubtitleLanguage(locale: String): Boolean {
        return player?.changeSubtitleLanguage(locale) ?: false
    }

    override fun changeSubtitleVisibility(isVisible: Boolean) {
        player?.changeSubtitleVisibility(isVisible)
    }

    override fun addOnSubtitleChangedListener(listener: SubtitleListener) {
        player?.addOnSubtitleChangedListener(listener)
    }

    override fun addErrorListener(listener: ErrorListener) {
        player?.addErrorListener(listener)
    }

    /**
     * Kept locally so the Ended handler can skip onPlaybackEnded while repeating. It is also
     * forwarded to the player.
     */
    fun setRepeatMode(repeatMode: RepeatMode) {
        this.repeatMode = repeatMode
        player?.setRepeatMode(repeatMode)
    }

    /**
     * When hidden, only the engaged flag is reset. When visible with autoPlay false, nothing
     * happens. When visible with autoPlay true, the orchestrator hears of the impression only for
     * a non-autoplay playable. Impression and creative view are both tracked, each flagged with
     * !autoplay.
     */
    fun onVisibilityChanged(isVisible: Boolean, autoPlay: Boolean, currentPlayable: Playable?) {
        if (!isVisible) {
            isEngagedEventSent = false
            return
        }

        currentPlayable?.also {
            if (autoPlay) {
                if (!it.autoplay) {
                    playerOrchestrator.onPlayerVideoImpression(it)
                }
                eventTracker.track(
                    TrackingEvent.VisitorEvent.OnVideoImpression(
                        it,
                        playId,
                        !it.autoplay
                    )
                )
                eventTracker.track(
                    TrackingEvent.VisitorEvent.OnVideoCreativeView(
                        it,
                        playId,
                        !it.autoplay
                    )
                )
            }
        }
    }

    fun showProgress() {
        binding.progress.isVisible = true
    }

    fun hideProgress() {
        binding.progress.isVisible = false
    }

    /**
     * All of these must hold: current is strictly over 3000 ms, the layout is FULL_SCREEN, a
     * playable is current, and the event has not been sent yet. For example, 3000 does not fire,
     * but 3001 in full screen fires once.
     */
    private fun trackEngagedViewIfPossible(progress: Progress) {
        if (progress.current <= ENGAGED_EVENT_THRESHOLD_IN_MILLIS) return

        if (videoPlayerLayoutState != VideoPlayerLayoutState.FULL_SCREEN) return

        player?.currentPlayable?.let {
            // This return leaves trackEngagedViewIfPossible itself, not just the let block.
            if (isEngagedEventSent) return
            eventTracker.track(TrackingEvent.PlaybackEvent.OnUserEngagedWithIntractableVideo(it, playId))
            isEngagedEventSent = true
        }
    }

    /**
     * This view registers as state, progress and event listener before the player is stored.
     */
    private fun setPlayerInstance(player: Player) {
        player.addPlayerStateListener(this)
        player.addProgressListener(this)
        player.registerObserver(this)
        this.player = player
    }

    /**
     * Subtitles are hidden first, so every early return below leaves them hidden. They are shown
     * again only after a language has been chosen.
     */
    private fun updatePlayerSubtitle() {
        changeSubtitleVisibility(false)

        val subtitles = player?.currentPlayable?.subtitles
        if (subtitles.isNullOrEmpty()) return

        if (!subtitleHelper.subtitleStateFlow.value.isDefaultEnabled) {
            val currentSubtitleLanguage =
                subtitleHelper.getCurrentSubtitleLanguage()?.takeIf { it.isNotBlank() }
                    ?: return
            val availableSubtitles = subtitles.map { it.locale }
            // Matching is by substring: a stored "en" matches an available "en-US". If no locale
            // matches, subtitles stay hidden.
            if (availableSubtitles.none { it.contains(currentSubtitleLanguage) }) return

            changeSubtitleLanguage(currentSubtitleLanguage)
        } else {
            // When the default is enabled but no default locale exists, no language is changed.
            // Subtitles are still made visible with the player's current language.
            subtitleHelper.subtitleDefaultLocale?.also {
                changeSubtitleLanguage(it)
            }
        }
        changeSubtitleVisibility(true)
    }

    companion object {
        // Duration threshold to consider the user engaged with the player
        private const val ENGAGED_EVENT_THRESHOLD_IN_MILLIS = 3000L

        // Constant representing the number of milliseconds in one second
        private const val ONE_SECOND_IN_MILLIS = 1000L
    }
}
