/*
 * Adapts an ExoPlayer to the app's Player interface. Preparing turns a Playable into a MediaItem
 * that carries the Playable as its tag. ExoPlayer callbacks read that tag back through
 * currentPlayable and forward state, transition, seek, error, cue and video-size changes. Two
 * audiences receive them: listener sets, which hold weak references, and lifecycle observers,
 * which are held strongly and receive PlayerEvent objects. A ProgressUpdateLooper registered at
 * construction calls updateProgress repeatedly, and that method uses currentProgressPercent and
 * isAfterSeek as shared state to emit progress and quartile events. release clears the listener
 * sets, releases the ExoPlayer and detaches it from the view.
 */
package com.zendevia.player.player.internal.exo

import android.net.Uri
import android.view.View
import com.zendevia.android.exoplayer2.C
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.android.exoplayer2.MediaItem
import com.zendevia.android.exoplayer2.PlaybackException
import com.zendevia.android.exoplayer2.analytics.AnalyticsListener
import com.zendevia.android.exoplayer2.text.Cue
import com.zendevia.android.exoplayer2.util.EventLogger
import com.zendevia.android.exoplayer2.util.MimeTypes
import com.zendevia.android.exoplayer2.video.VideoSize
import com.zendevia.player.common.AspectRatio
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.Progress
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.Transition
import com.zendevia.player.errors.PlayerError
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlaybackLifecycleOwner
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.MuteListener
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.SeekListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.listeners.SubtitleListener
import com.zendevia.player.listeners.TransitionListener
import com.zendevia.player.listeners.VideoSizeChangedListener
import com.zendevia.player.listeners.VolumeListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.ProgressUpdateLooper
import com.zendevia.player.player.internal.threading.ProgressUpdater
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.layout.VideoPlayerLayoutState
import com.zendevia.player.player.state.StartEventStateContainer
import com.zendevia.player.player.util.PercentCalculator
import java.lang.ref.WeakReference
import com.zendevia.android.exoplayer2.Player as ExoPlayerApi

/**
 * [Player] implementation that wraps an [ExoPlayer]
 */
class DefaultExoPlayer(
    private val exoPlayer: ExoPlayer,
    eventLogger: EventLogger?,
    private val startEventStateContainer: StartEventStateContainer,
    progressUpdateLooper: ProgressUpdateLooper
) : Player, ProgressUpdater, com.zendevia.android.exoplayer2.Player.Listener, AnalyticsListener, PlaybackLifecycleOwner {

    /**
     * Last whole percent handled by updateProgress, starting at 0. New percents are compared
     * against it, and notifyQuartileChange reads it to choose which quartile event to send.
     */
    private var currentProgressPercent = 0

    /**
     * Set by a seek, so the quartiles it jumps over are not reported; the first update with a
     * known duration takes the new percent as its start.
     */
    private var isAfterSeek = false

    /**
     * Observers are held strongly, unlike the listener sets below, and stay until
     * deregisterObserver removes them. Being a set, registering the same observer twice has no
     * extra effect.
     */
    private val lifecycleObservers = mutableSetOf<PlaybackEventObserver>()

    /**
     * Each listener is wrapped in a WeakReference, and every notification calls get() and skips
     * cleared entries. WeakReference compares by identity, so adding the same listener twice
     * stores two entries and notifies it twice. Entries whose listener was collected remain in the
     * set and are simply skipped.
     */
    private val subtitleListeners = mutableSetOf<WeakReference<SubtitleListener>>()
    private val stateListeners = mutableSetOf<WeakReference<StateListener>>()
    private val errorListeners = mutableSetOf<WeakReference<ErrorListener>>()
    private val seekListeners = mutableSetOf<WeakReference<SeekListener>>()
    private val progressListeners = mutableSetOf<WeakReference<ProgressListener>>()
    private val transitionListeners = mutableSetOf<WeakReference<TransitionListener>>()
    private val videoSizeChangedListeners = mutableSetOf<WeakReference<VideoSizeChangedListener>>()

    // Volume listeners
    private val muteListeners = mutableSetOf<WeakReference<MuteListener>>()
    private val volumeListeners = mutableSetOf<WeakReference<VolumeListener>>()

    /**
     * Set by setDisplay. currentPlayable's layout-state lambdas read it, and release detaches the
     * ExoPlayer from it.
     */
    private var playerView: FwPlayerView? = null

    init {
        // The looper may call updateProgress from now on, even before prepare. Those calls return
        // early while the position is still zero.
        progressUpdateLooper.addPlayer(this)
        // This instance receives both Player.Listener and AnalyticsListener callbacks.
        // onVideoSizeChanged uses the analytics form, which has an EventTime parameter.
        exoPlayer.addListener(this)
        exoPlayer.addAnalyticsListener(this)
        // The event logger is attached only when one is supplied.
        eventLogger?.let {
            exoPlayer.addAnalyticsListener(it)
        }
    }

    override val currentPosition
        get() = exoPlayer.currentPosition
    override val currentPlayable: Playable?
        get() {
            // Recovers the Playable stored as the media item's tag by appendPlayable. The result
            // is null when there is no current item or the tag is not a Playable.
            val currentPlayable = exoPlayer.currentMediaItem?.localConfiguration?.tag as? Playable

            // Provide the player view's layout states to the playable
            currentPlayable?.currentVideoPlayerLayoutState = { this.playerView?.videoPlayerLayoutState ?: VideoPlayerLayoutState.DEFAULT }
            currentPlayable?.initialVideoPlayerLayoutState = { this.playerView?.initialVideoPlayerLayoutState ?: VideoPlayerLayoutState.DEFAULT }

            return currentPlayable
        }
    /**
     * Comes from the playable's own autoplay flag, not from the ExoPlayer's playWhenReady.
     */
    override val isAutoPlay: Boolean
        get() = currentPlayable?.autoplay ?: false
    override val isPlaying: Boolean
        get() = exoPlayer.isPlaying
    /**
     * Muted means a volume of exactly 0f. For example, 0.01f counts as unmuted.
     */
    override val isMuted: Boolean
        get() = exoPlayer.volume == 0f

    /**
     * Prepare the player with the given playable and start playing when ready flag
     */
    override fun prepare(playable: Playable, autoplay: Boolean) {
        // Order matters here. appendPlayable sets the media item and sends OnPrepared to
        // observers. The private prepare then calls ExoPlayer.prepare and updateProgress. Only
        // after that do state listeners get Prepared.
        exoPlayer.playWhenReady = autoplay

        appendPlayable(playable)

        prepare(autoplay)

        // Prepared goes to state listeners only here. It is skipped when the current item carries
        // no Playable tag.
        iterateSafely(stateListeners) {
            currentPlayable?.let { playable ->
                it.get()?.onPlayerEvent(
                    PlayerState.Prepared,
                    playable,
                    this
                )
            }
        }
    }

    override fun deregisterObserver(observer: PlaybackEventObserver) {
        lifecycleObservers.remove(observer)
    }

    override fun registerObserver(observer: PlaybackEventObserver) {
        lifecycleObservers.add(observer)
    }

    override fun release() {
        // The listener sets are cleared before the ExoPlayer is released. Lifecycle observers are
        // left registered.
        clearAllListeners()
        exoPlayer.release()
        // Detaches the view so it no longer holds the released ExoPlayer.
        playerView?.exoPlayerView?.player = null
    }

    // region media manipulation

    override fun setVolume(value: Float) {
        // Examples: going from 0 to 0.5 sends mute false, 0.5 to 0.8 sends no mute callback, and
        // 0.5 to 0 or 0 to 0 sends mute true. Volume listeners receive the value read back from
        // the player, not the argument.
        val wasMuted = exoPlayer.volume == 0f
        exoPlayer.volume = value

        // Mute listeners are told true when the resulting volume is 0. A non-zero volume sends
        // false only when the player was muted before.
        if (exoPlayer.volume == 0f) {
            iterateSafely(muteListeners) {
                it.get()?.onMuteChanged(true, this)
            }
        } else if (wasMuted) {
            iterateSafely(muteListeners) {
                it.get()?.onMuteChanged(false, this)
            }
        }

        iterateSafely(volumeListeners) {
            it.get()?.onVolumeChanged(exoPlayer.volume)
        }
    }
    override fun setDisplay(playerView: FwPlayerView, callback: () -> Unit) {
        // The view is stored first so that initPlayer and the later layout lookups see it. The
        // ExoPlayer is then attached for rendering, and the callback runs synchronously at the
        // end.
        this.playerView = playerView
        this.playerView?.initPlayer(this)
        this.playerView?.exoPlayerView?.player = exoPlayer
        // The built-in subtitle view is hidden because cue text reaches SubtitleListeners through
        // onCues instead.
        this.playerView?.exoPlayerView?.subtitleView?.visibility = View.GONE
        callback.invoke()
    }
    override fun playPause() {
        // isPlaying is false while buffering even if playback was requested, so a call made during
        // buffering goes to play rather than pause.
        if (exoPlayer.isPlaying) {
            pause()
        } else {
            play()
        }
    }
    override fun seekTo(positionInMillis: Long) {
        exoPlayer.seekTo(positionInMillis)
        // The flag is set after the seek and before updateProgress, so this update does not report
        // quartiles between the old and new position. For example, seeking from 10% to 80% sends
        // no 25, 50 or 75 events.
        isAfterSeek = true
        updateProgress()
    }
    override fun mute() {
        // Mute listeners are told true every time, even when the player was already muted.
        exoPlayer.volume = 0f

        iterateSafely(muteListeners) {
            it.get()?.onMuteChanged(true, this)
        }
        iterateSafely(volumeListeners) {
            it.get()?.onVolumeChanged(exoPlayer.volume)
        }
    }
    override fun unmute() {
        // Always restores full volume (1f), not the volume in effect before muting. Mute listeners
        // are told false unconditionally.
        exoPlayer.volume = 1f

        iterateSafely(muteListeners) {
            it.get()?.onMuteChanged(false, this)
        }

        iterateSafely(volumeListeners) {
            it.get()?.onVolumeChanged(exoPlayer.volume)
        }
    }
    override fun play() {
        // play goes through startPlaying, which also sets playWhenReady. resume only calls
        // ExoPlayer.play.
        startPlaying()
    }
    override fun resume() {
        exoPlayer.play()
    }
    override fun changeSubtitleVisibility(active: Boolean) {
        // setDisabledTrackTypes replaces the whole disabled set. Turning subtitles on therefore
        // passes an empty set and re-enables any other disabled track type as well.
        exoPlayer.trackSelectionParameters =
            exoPlayer.trackSelectionParameters
            .buildUpon()
            .setDisabledTrackTypes(
                if (active) mutableSetOf()
                else setOf(C.TRACK_TYPE_TEXT)
            )
            .build()
    }
    override fun changeSubtitleLanguage(lang: String): Boolean {
        // The preferred language stays in the track selection parameters even when this method
        // returns false.
        exoPlayer.trackSelectionParameters =
            exoPlayer.trackSelectionParameters
            .buildUpon()
            .setPreferredTextLanguage(lang)
            .build()

        // Track selection runs later, so this returns true when any available text track has
        // exactly the requested language. It returns false when no such text track exists.
        val changed = exoPlayer.currentTracks.groups.any { group ->
            group.type == C.TRACK_TYPE_TEXT &&
            (0 until group.mediaTrackGroup.length).any { index ->
                group.mediaTrackGroup.getFormat(index).language == lang
            }
        }

        return changed
    }
    override fun pause() {
        // Clearing playWhenReady and calling pause both stop playback once the player is ready.
        exoPlayer.playWhenReady = false
        exoPlayer.pause()
    }
    override fun addOnSubtitleChangedListener(subtitleListener: SubtitleListener) {
        // The listener is held only weakly, so the caller must keep a strong reference. Otherwise
        // it can be collected and silently stop receiving events. The other add methods below
        // follow the same rule.
        subtitleListeners.add(WeakReference(subtitleListener))
    }
    override fun addPlayerStateListener(playerStateListener: StateListener) {
        stateListeners.add(WeakReference(playerStateListener))
    }
    override fun addErrorListener(errorListener: ErrorListener) {
        errorListeners.add(WeakReference(errorListener))
    }
    override fun addSeekListener(seekListener: SeekListener) {
        seekListeners.add(WeakReference(seekListener))
    }
    override fun addProgressListener(progressListener: ProgressListener) {
        progressListeners.add(WeakReference(progressListener))
    }
    override fun addTransitionListener(transitionListener: TransitionListener) {
        transitionListeners.add(WeakReference(transitionListener))
    }
    override fun addVideoSizeChangedListener(videoSizeChangedListener: VideoSizeChangedListener) {
        videoSizeChangedListeners.add(WeakReference(videoSizeChangedListener))
    }
    override fun addOnMuteListener(muteListener: MuteListener) {
        muteListeners.add(WeakReference(muteListener))
    }
    override fun addOnVolumeListener(volumeListener: VolumeListener) {
        volumeListeners.add(WeakReference(volumeListener))
    }
    override fun setRepeatMode(repeatMode: RepeatMode) {
        // The when is exhaustive over RepeatMode. repeatModeState maps the ExoPlayer value back.
        exoPlayer.repeatMode = when (repeatMode) {
            RepeatMode.NONE -> ExoPlayerApi.REPEAT_MODE_OFF
            RepeatMode.ALL -> ExoPlayerApi.REPEAT_MODE_ALL
            RepeatMode.ONE -> ExoPlayerApi.REPEAT_MODE_ONE
        }
    }
    override fun stop() {
        // The player falls to the idle state, and that change reaches listeners through
        // onPlaybackStateChanged.
        exoPlayer.stop()
    }
    // endregion

    /**
     * Bundles and prepares the given Playable configuration for the ExoPlayer
     */
    private fun appendPlayable(playable: Playable) {
        // Storing the Playable as the tag is what lets currentPlayable find it later. setMediaItem
        // replaces the player's items, so only this one remains.
        MediaItem.Builder()
            .setUri(Uri.parse(playable.uri))
            .setTag(playable)
            .setSubtitleConfigurations(createSubtitles(playable))
            .also {
                // Clipping applies only when both bounds are set. For example, start 5000 with end
                // -1 plays the full media.
                if (playable.clip.startPositionInMillis != -1L
                    && playable.clip.endPositionInMillis != -1L
                ) {
                    it.setClippingConfiguration(
                        createClipConfig(playable)
                    )
                }

                // Ads are configured only for an ad playable with a non-blank ad tag.
                if (playable.adTagUri.isNotBlank()
                    && playable.isAd
                ) {
                    it.setAdsConfiguration(createAdsTagConfig(playable))
                }

                // The HLS MIME type is set explicitly rather than left for the player to infer.
                if (playable.isHls()) {
                    it.setMimeType(MimeTypes.APPLICATION_M3U8)
                }

            }
            .build().also {
                // OnPrepared is sent before ExoPlayer.prepare runs, so its progress may still
                // carry C.TIME_UNSET as the duration.
                exoPlayer.setMediaItem(it)
                initMessages(playable)
                notifyObservers(
                    PlayerEvent.OnPrepared(
                        playable,
                        makeCurrentProgress(),
                        isPlayingAd = exoPlayer.isPlayingAd
                    )
                )
            }
    }

    /**
     * Make and configure a new message for each trigger of the playable
     */
    private fun initMessages(playable: Playable) {
        // Creates one PlayerMessage per trigger, delivered on the trigger's looper when playback
        // reaches triggerPositionInMillis. One-time triggers are deleted after delivery. Others
        // are delivered again whenever playback passes that position.
        iterateSafely(playable.triggers) {
            exoPlayer
                .createMessage { _, payload ->
                    (payload as? String)
                        ?.run {
                            // Inside run, this is the String payload while it still refers to the
                            // trigger from the outer loop. Payloads of other types are dropped.
                            it.triggerJob(this)
                        }
                }
                .apply {
                    setPayload(it.payload)
                    setLooper(it.looper)
                    setPosition(it.triggerPositionInMillis)
                    setDeleteAfterDelivery(it.oneTimeTrigger)
                }.send()
        }
    }

    /**
     * Clip the media item by the configured time span
     */
    private fun createClipConfig(playable: Playable):
            MediaItem.ClippingConfiguration {

        // Start and end positions are passed through unchanged.
        return MediaItem.ClippingConfiguration
            .Builder()
            .setStartPositionMs(playable.clip.startPositionInMillis)
            .setEndPositionMs(
                playable.clip.endPositionInMillis
            )
            .build()
    }

    /**
     * Creates the ads configuration for the ad tag URI of the playable
     */
    private fun createAdsTagConfig(playable: Playable):
            MediaItem.AdsConfiguration {

        return MediaItem.AdsConfiguration.Builder(Uri.parse(playable.adTagUri)).build()
    }

    /**
     * Create subtitles as a list of subtitle configuration for MediaItem
     */
    private fun createSubtitles(playable: Playable) : List<MediaItem.SubtitleConfiguration> {

        // Every subtitle is sideloaded as WebVTT regardless of its URL, each carrying the default
        // selection flag. Its locale becomes the track language that changeSubtitleLanguage
        // matches against.
        return playable.subtitles.map { subtitle ->
            MediaItem.SubtitleConfiguration
                .Builder(Uri.parse(subtitle.url))
                .setLanguage(subtitle.locale)
                .setMimeType(MimeTypes.TEXT_VTT)
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .build()
        }
    }

    private fun gcd(a: Int, b: Int): Int {
        // Euclid's algorithm. gcd(a, 0) is a, so gcd(0, 0) is 0. Trace: gcd(1920, 1080) goes to
        // (1080, 840), (840, 240), (240, 120), (120, 0), giving 120.
        if (b == 0) {
            return a
        }
        return gcd(b, a % b)
    }

    //region exoplayer listener implementations

    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {

        // The divisor is forced to at least 1 because gcd(0, 0) is 0. Examples: 1920x1080 gives
        // divisor 120 and "16:9", 1366x768 gives "683:384", and 0x0 gives "0:0".
        val divisor = gcd(videoSize.width, videoSize.height).coerceAtLeast(1)
        val aspectRatioString = "${videoSize.width / divisor}:${videoSize.height / divisor}"
        val aspectRatio = AspectRatio(
            width = videoSize.width,
            height = videoSize.height,
            aspectRatioStr = aspectRatioString,
            widthAspect = videoSize.width / divisor,
            heightAspect = videoSize.height / divisor
        )

        // Size listeners are notified even when no Playable is current. Observers are notified
        // only when one is.
        iterateSafely(videoSizeChangedListeners) { reference ->
            reference.get()?.onVideoSizeChanged(aspectRatio)
        }

        currentPlayable?.let { playable ->
            notifyObservers(
                PlayerEvent.OnVideoSizeChanged(
                    playable = playable,
                    progress = makeCurrentProgress(),
                    isPlayingAd = exoPlayer.isPlayingAd,
                    aspectRatio = aspectRatio
                )
            )
        }
    }

    /**
     * Fires on state change events of the player.
     * See all the states & their meanings in [PlayerState]
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        // State changes are ignored when the current item has no Playable tag.
        val playable = currentPlayable ?: return

        when (playbackState) {
            ExoPlayerApi.STATE_BUFFERING -> {
                notifyStateListeners(
                    state = PlayerState.Buffering,
                    playable = playable,
                    player = this
                )
                notifyObservers {
                    PlayerEvent.OnBuffering(
                        playable = playable,
                        progress = makeCurrentProgress(),
                        isPlayingAd = exoPlayer.isPlayingAd
                    )
                }
            }
            ExoPlayerApi.STATE_ENDED -> {
                // Ended carries the repeat mode read back from the player. onPositionDiscontinuity
                // sends the same Ended pair for automatic transitions.
                notifyStateListeners(
                    state = PlayerState.Ended(exoPlayer.repeatModeState),
                    playable = playable,
                    player = this
                )
                notifyObservers {
                    PlayerEvent.OnEnded(
                        playable = playable,
                        progress = makeCurrentProgress(),
                        isPlayingAd = exoPlayer.isPlayingAd
                    )
                }
            }
            ExoPlayerApi.STATE_IDLE -> {
                notifyStateListeners(
                    state = PlayerState.Idle,
                    playable = playable,
                    player = this
                )
                notifyObservers {
                    PlayerEvent.OnIdle(
                        playable = playable,
                        progress = makeCurrentProgress(),
                        isPlayingAd = exoPlayer.isPlayingAd
                    )
                }
            }
            ExoPlayerApi.STATE_READY -> {
                // Ready goes to state listeners only. Observers learn about playback through
                // onIsPlayingChanged.
                notifyStateListeners(
                    state = PlayerState.Ready,
                    playable = playable,
                    player = this
                )
            }
        }
    }

    override fun onCues(cues: List<Cue>) {
        super<ExoPlayerApi.Listener>.onCues(cues)
        // Cue texts are joined with newlines, and cues without text add empty lines. An empty cue
        // list sends an empty string.
        iterateSafely(subtitleListeners) {
            it.get()?.onSubtitleChanged(
                cues.joinToString("\n") { cue ->  cue.text ?: "" }
            )
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, transition: Int) {
        // The transition reasons are distinct values, so at most one branch below runs. Only a
        // repeat also reaches observers.
        val playable = currentPlayable ?: return

        if (transition == ExoPlayerApi.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
            iterateSafely(transitionListeners) {
                it.get()?.onTransition(Transition.Repeat(playable))
            }

            notifyObservers {
                PlayerEvent.OnRepeat(
                    playable = playable,
                    progress = makeCurrentProgress(),
                    isPlayingAd = exoPlayer.isPlayingAd
                )
            }
        }

        if (transition == ExoPlayerApi.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
            iterateSafely(transitionListeners) {
                it.get()?.onTransition(Transition.Auto(playable))
            }
        }

        if (transition == ExoPlayerApi.MEDIA_ITEM_TRANSITION_REASON_SEEK) {
            iterateSafely(transitionListeners) {
                it.get()?.onTransition(Transition.Seek(playable))
            }
        }

        if (transition == ExoPlayerApi.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED) {
            iterateSafely(transitionListeners) {
                it.get()?.onTransition(Transition.PlaylistChanged(playable))
            }
        }
    }

    /**
     * Fires when an error occurs during the playback.
     * This error is mapped to a custom Error type [PlayerError]
     */
    override fun onPlayerError(error: PlaybackException) {
        // The message comes from the exception, then from its cause, and is otherwise an empty
        // string.
        val rootCause = error.cause
       val  playerError = PlayerError(
            code = error.errorCode,
            message = error.message ?: rootCause?.message ?: "",
            throwable = rootCause
        )

        // Error listeners are called even when currentPlayable is null. Observers are notified
        // only when a Playable is current.
        iterateSafely(errorListeners) {
            it.get()?.onError(
                playerError,
                currentPlayable
            )
        }

        currentPlayable?.let { playable ->
            notifyObservers {
                PlayerEvent.OnError(
                    playable = playable,
                    progress = makeCurrentProgress(),
                    isPlayingAd = exoPlayer.isPlayingAd,
                    playerError = playerError
                )
            }
        }
    }

    /**
     * Fires when the playback position jumps, e.g. on a seek or an automatic transition
     */
    override fun onPositionDiscontinuity(
        oldPosition: ExoPlayerApi.PositionInfo,
        newPosition: ExoPlayerApi.PositionInfo,
        reason: Int
    ) {
        val playable = currentPlayable ?: return
        // Seek listeners hear about every discontinuity, not just user seeks, and receive the new
        // position in milliseconds.
        iterateSafely(seekListeners) {
            it.get()?.onPositionDiscontinuity(newPosition.positionMs)
        }
        notifyObservers {
            PlayerEvent.OnSeek(
                playable = playable,
                progress = makeCurrentProgress().copy(currentPosition = newPosition.positionMs),
                isPlayingAd = exoPlayer.isPlayingAd
            )
        }
        // An automatic transition, for example looping a single item, is reported as Ended with
        // the current repeat mode. This gives listeners an end signal for each loop.
        if(reason == ExoPlayerApi.DISCONTINUITY_REASON_AUTO_TRANSITION){
            iterateSafely(stateListeners) {
                it.get()?.onPlayerEvent(
                    PlayerState.Ended(exoPlayer.repeatModeState),
                    playable,
                    this@DefaultExoPlayer
                )
            }
            notifyObservers {
                PlayerEvent.OnEnded(
                    playable = playable,
                    progress = makeCurrentProgress(),
                    isPlayingAd = exoPlayer.isPlayingAd
                )
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Started is checked before Playing or Paused, so observers see OnStarted ahead of
        // OnPlayingChanged.
        val playable = currentPlayable ?: return
        reportStartedState(playable, isPlaying)

        iterateSafely(stateListeners) {
            if (isPlaying) {
                it.get()?.onPlayerEvent(
                    PlayerState.Playing(exoPlayer.currentPosition),
                    playable,
                    this
                )
            } else if (exoPlayer.playbackState == ExoPlayerApi.STATE_READY) {
                it.get()?.onPlayerEvent(
                    PlayerState.Paused(exoPlayer.currentPosition),
                    playable,
                    this
                )
            }
        }

        notifyObservers {
            PlayerEvent.OnPlayingChanged(
                playable = playable,
                progress = makeCurrentProgress(),
                isPlayingAd = exoPlayer.isPlayingAd,
                isPlaying = isPlaying
            )
        }
    }
    //endregion

    private fun clearAllListeners() {
        // Lifecycle observers are not touched here.
        stateListeners.clear()
        errorListeners.clear()
        seekListeners.clear()
        progressListeners.clear()
        transitionListeners.clear()
        muteListeners.clear()
        volumeListeners.clear()
        subtitleListeners.clear()
    }

    /**
     * Starts playing of the prepared Playable configuration
     */
    private fun startPlaying() {
        // Calls play and also sets playWhenReady to true.
        exoPlayer.play()
        exoPlayer.playWhenReady = true
    }

    /**
     * Computes the current progress of the running video and notifies quartile, lifecycle and progress listeners
     */
    override fun updateProgress() {
        // Skip updates while the position is still at zero
        if (exoPlayer.currentPosition == 0L) {
            // Every tick at position zero is skipped, including right after seeking to 0.
            // isAfterSeek then stays set until a later tick.
            return
        }

        val currentProgress = makeCurrentProgress()
        val progress = PercentCalculator.calculatePercentage(currentProgress)
        // Quartile events fire only when the whole percent differs from the last stored value, so
        // repeated ticks at the same percent do not fire them again. Quartiles passed over between
        // two ticks are reported too; those a seek jumps over are not.
        if (progress != currentProgressPercent) {
            // Quartiles skipped between ticks fire in order. For example, going from 20 to 55
            // fires 25 then 50 and leaves the field at 55. Landing exactly on 50 fires only via
            // the final call. Moving backward, say from 60 to 30, fires nothing and lets the
            // quartiles fire again later.
            val previousPercent = currentProgressPercent
            listOf(25, 50, 75, 90).filter { !isAfterSeek && it > previousPercent && it < progress }.forEach {
                // The field is set to each quartile in turn because notifyQuartileChange reads it
                // rather than taking a parameter.
                currentProgressPercent = it
                notifyQuartileChange(currentProgress)
            }
            currentProgressPercent = progress
            notifyQuartileChange(currentProgress)
        }
        // Suppression is kept until the duration is known, so it spans every tick before that.
        if (exoPlayer.duration != C.TIME_UNSET) isAfterSeek = false
        // Observers and progress listeners are notified on every non-zero tick, even when the
        // percent did not change.
        notifyLifecycleObservers(currentProgress)
        iterateSafely(progressListeners) {
           it.get()?.onProgressChanged(currentProgress)
        }
    }

    private fun notifyQuartileChange(progress: Progress) {
        val playable = currentPlayable ?: return
        // Only 25, 50, 75 and 90 produce events. Any other percent, or the absence of a current
        // playable, sends nothing.
        when (currentProgressPercent) {
            25 -> {
                notifyObservers {
                    PlayerEvent.OnProgress.OnFirstQuartile(
                        playable,
                        progress,
                        isPlayingAd = exoPlayer.isPlayingAd
                    )
                }
            }
            50 -> {
                notifyObservers {
                    PlayerEvent.OnProgress.OnSecondQuartile(
                        playable,
                        progress,
                        isPlayingAd = exoPlayer.isPlayingAd
                    )
                }
            }
            75 -> {
                notifyObservers {
                    PlayerEvent.OnProgress.OnThirdQuartile(
                        playable,
                        progress,
                        isPlayingAd = exoPlayer.isPlayingAd
                    )
                }
            }
            90 -> {
                notifyObservers {
                    PlayerEvent.OnProgress.OnLast90PercentOfTheVideo(
                        playable,
                        progress,
                        isPlayingAd = exoPlayer.isPlayingAd
                    )
                }
            }
        }
    }

    /**
     * Prepares the player with the current Playable configuration if provided
     * @param playWhenReady starts playing if the media item is ready
     */
    private fun prepare(playWhenReady: Boolean = false) {
        // The only caller passes the autoplay flag. The updateProgress call returns early while
        // the position is still zero.
        exoPlayer.playWhenReady = playWhenReady
        exoPlayer.prepare()
        updateProgress()
    }

    private fun notifyObservers(eventProvider: () -> PlayerEvent?) {
        // The provider is invoked once, and a null result notifies no one.
        eventProvider.invoke()?.also { notifyObservers(it) }
    }

    private fun notifyObservers(event: PlayerEvent) {
        iterateSafely(lifecycleObservers) {
            it.onPlayerEvent(event)
        }
    }

    /**
     * Iterates over a copy of the given collection so that it can be modified while notifying
     */
    private fun <T> iterateSafely(iterable: Iterable<T>, action: (T) -> Unit) {
        // Iterating over a snapshot lets listeners add or remove entries during notification.
        // Entries added during a pass are first notified on the next one.
        for (item in iterable.toList()) {
            action(item)
        }
    }

    /**
     * A snapshot taken at call time. Duration may be C.TIME_UNSET while it is still unknown.
     */
    private fun makeCurrentProgress(): Progress {
        return Progress(
            duration = exoPlayer.duration,
            currentPosition = exoPlayer.currentPosition,
            bufferedPosition = exoPlayer.bufferedPosition
        )
    }

    private fun notifyStateListeners(
        state: PlayerState,
        playable: Playable,
        player: Player
    ){
        iterateSafely(stateListeners) {
            it.get()?.onPlayerEvent(
                state = state,
                playable = playable,
                player = player
            )
        }
    }

    private fun notifyLifecycleObservers(progress: Progress) {
        // isMuted is read at the moment of the tick.
        val playable = currentPlayable ?: return
        notifyObservers {
            PlayerEvent.OnPlaybackProgressChanged(
                playable,
                progress,
                isPlayingAd = exoPlayer.isPlayingAd,
                isMuted = isMuted
            )
        }
    }

    private val ExoPlayer.repeatModeState: RepeatMode
        get() = when (repeatMode) {
            ExoPlayerApi.REPEAT_MODE_ALL -> RepeatMode.ALL
            ExoPlayerApi.REPEAT_MODE_ONE -> RepeatMode.ONE
            else -> RepeatMode.NONE
        }

    /**
     * Notify observers that the video has started, if the start event can still be sent for this playable.
     */
    private fun reportStartedState(playable: Playable, isPlaying: Boolean) {
        // Only a switch to playing can report a start.
        if (!isPlaying) {
            return
        }
        // The container decides per playable id whether a start may still be sent. It is told
        // after the event so that later resumes follow its rule.
        if (startEventStateContainer.canSendStartEvent(playable.id)) {
            notifyObservers {
                PlayerEvent.OnStarted(playable, makeCurrentProgress(), isPlayingAd = exoPlayer.isPlayingAd)
            }
            startEventStateContainer.onStartEventReported(playable.id)
        }
    }

}
