/*
 * Wraps an Android MediaPlayer as a LightPlayer. prepare builds a fresh MediaPlayer for each
 * Playable and wires its prepared, seek, error, completion, buffering and video-size callbacks
 * back into this class, and the control methods forward to that instance. Each state change
 * becomes a PlayerEvent for the registered lifecycle observers, sent only while a current playable
 * is set. Separate weakly held listener lists receive errors, mute changes and progress. Progress
 * is pulled: updateProgress reads position and duration, derives a percentage and emits quartile
 * events, and mute state carries over from one MediaPlayer instance to the next.
 */
package com.zendevia.player.player.internal.light

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.zendevia.player.common.Playable
import com.zendevia.player.common.Progress
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.errors.PlayerError
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.MuteListener
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.ProgressUpdateLooper
import com.zendevia.player.player.internal.threading.ProgressUpdater
import com.zendevia.player.player.util.PercentCalculator
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Starts with the mute flag given for launch and registers itself with the looper in init;
 * repeatMode can be changed through setRepeatMode and is read only when playback completes.
 */
internal class LightPlayerImpl constructor(
    private val context: Context,
    progressUpdateLooper: ProgressUpdateLooper,
    private var repeatMode: RepeatMode = RepeatMode.NONE,
    muteOnLaunch: Boolean
) : LightPlayer,
    MediaPlayer.OnErrorListener,
    ProgressUpdater {
    /**
     * Set at the start of prepare; while it is null, the notify helpers send nothing to the
     * lifecycle observers.
     */
    override var currentPlayable: Playable? = null
        private set

    /**
     * Replaced on each prepare and set to null after a server-died error; MediaPlayer.create
     * returns null when it cannot create a player, so every use goes through a safe call.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Kept so that a MediaPlayer created later can get its holder, and so the view can be resized
     * when the video size changes.
     */
    private var display: SurfaceView? = null

    /**
     * Listeners are held weakly, so a listener with no other strong reference can be collected;
     * its entry stays in the list and get() returns null, which every loop skips.
     */
    private val progressListeners = arrayListOf<WeakReference<ProgressListener>>()
    private val errorListeners = arrayListOf<WeakReference<ErrorListener>>()
    private val stateListeners = arrayListOf<WeakReference<StateListener>>()
    private val muteListeners = arrayListOf<WeakReference<MuteListener>>()

    /**
     * Unlike the listeners, observers are held strongly until deregisterObserver removes them.
     */
    private var lifecycleObservers = mutableListOf<PlaybackEventObserver>()

    /**
     * Outlives each MediaPlayer instance; prepare reapplies it to every new one.
     */
    private val isMutedState = AtomicBoolean(muteOnLaunch)

    /**
     * Last percentage seen by updateProgress, also read by notifyQuartileChange to pick the event;
     * starts at 0 and prepare does not reset it.
     */
    private var currentProgressPercent = 0

    /**
     * Sends OnEnded with the playable's own ad flag, then in RepeatMode.ONE rewinds to 0 and
     * starts again without sending OnStarted. With no current playable it returns before the
     * repeat step, so nothing restarts.
     */
    private val endNotifier: MediaPlayer.OnCompletionListener =
        MediaPlayer.OnCompletionListener { _ ->
            currentPlayable?.let { playable ->
                lifecycleObservers.forEach {
                    it.onPlayerEvent(
                        PlayerEvent.OnEnded(
                            playable,
                            currentProgress(),
                            playable.isAd
                        )
                    )
                }
            } ?: return@OnCompletionListener
            when (repeatMode) {
                RepeatMode.ONE -> {
                    mediaPlayer?.seekTo(0)
                    mediaPlayer?.start()
                }

                else -> {}
            }
        }

    init {
        // Hands this instance to the looper as a ProgressUpdater, the interface that supplies
        // updateProgress.
        progressUpdateLooper.addPlayer(this)
    }

    override fun addErrorListener(errorListener: ErrorListener) {
        this.errorListeners.add(WeakReference(errorListener))
    }

    override fun addOnMuteListener(muteListener: MuteListener) {
        muteListeners.add(WeakReference(muteListener))
    }

    override fun addPlayerStateListener(stateListener: StateListener) {
        stateListeners.add(WeakReference(stateListener))
    }

    override fun addProgressListener(progressListener: ProgressListener) {
        progressListeners.add(WeakReference(progressListener))
    }

    /**
     * Removal uses equals, so an observer registered twice needs two calls to be fully removed.
     */
    override fun deregisterObserver(observer: PlaybackEventObserver) {
        lifecycleObservers.remove(observer)
    }

    /**
     * Reads 0 when no MediaPlayer exists.
     */
    override val currentPosition: Long get() {
        return mediaPlayer?.currentPosition?.toLong() ?: 0L
    }

    /**
     * Taken from the playable rather than from the autoPlay argument of prepare; the server-died
     * recovery uses this value.
     */
    override val isAutoPlay: Boolean get() {
        return currentPlayable?.autoplay ?: false
    }

    override val isMuted: Boolean get() {
        return isMutedState.get()
    }

    /**
     * MediaPlayer.isPlaying throws IllegalStateException in some states, such as after release,
     * and the catch turns that into false.
     */
    override val isPlaying: Boolean
        get() = try {
            mediaPlayer?.isPlaying ?: false
        } catch (e: Exception) {
            false
        }

    /**
     * Sets volume 0 on both channels; mute listeners are told even when the state was already
     * muted.
     */
    override fun mute() {
        isMutedState.set(true)
        mediaPlayer?.setVolume(0.0F, 0.0F)
        muteListeners.forEach {
            it.get()?.onMuteChanged(isMutedState.get())
        }
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not go on to call the
     * completion listener, and endNotifier does not fire for the error.
     */
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        val message = extractPlayerErrorMessage(what, extra)

        notifyError(PlayerError(what, message, null))
       return  true
    }

    override fun pause() {
        mediaPlayer?.pause()
        // OnPlayingChanged reads isPlaying after the pause call, so it carries the new state.
        notifyPlayingChanged()
    }

    override fun play() {
        mediaPlayer?.start()
        // play sends OnStarted as well as OnPlayingChanged, while resume sends only the latter.
        notifyStart()
        notifyPlayingChanged()
    }

    override fun playPause() {
        if (isPlaying) {
            pause()
        } else {
            play()
        }
    }

    override fun prepare(playable: Playable, autoPlay: Boolean) {
        // The playable is set first so that OnIdle and the mute listeners below already see it.
        setCurrentPlayable(playable)

        // The previous instance is released before a new one is created, so only one native player
        // is held at a time.
        this.mediaPlayer?.release()
        this.mediaPlayer = MediaPlayer.create(context, Uri.parse(playable.uri))
        // Attaches a surface that setDisplay stored earlier.
        display?.let { mediaPlayer?.setDisplay(it.holder) }
        notifyIdle()

        // Goes through mute or unmute rather than setting the volume directly, so the new instance
        // gets the stored volume; as a result, mute listeners are notified on every prepare.
        when (isMutedState.get()) {
            true -> mute()
            false -> unmute()
        }

        // With autoPlay, play starts the player and updateProgress sends a first progress update
        // at once instead of waiting for the looper.
        mediaPlayer?.setOnPreparedListener {
            notifyPreparation()
            if (autoPlay) {
                play()
                updateProgress()
            }
        }
        mediaPlayer?.setOnSeekCompleteListener {
            notifySeek()
        }

        mediaPlayer?.setOnErrorListener(this)

        mediaPlayer?.setOnCompletionListener(endNotifier)

        // The buffering percentage is ignored; each callback sends OnBuffering.
        mediaPlayer?.setOnBufferingUpdateListener { mp, percent ->
            notifyBuffering()
        }

        // Resizes the view to fit the new video size.
        mediaPlayer?.setOnVideoSizeChangedListener { mp, width, height ->
            setFitToFillAspectRatio(width, height)
        }
    }

    override fun registerObserver(observer: PlaybackEventObserver) {
        lifecycleObservers.add(observer)
    }

    /**
     * Frees the native player but leaves mediaPlayer pointing at it until the next prepare
     * replaces it.
     */
    override fun release() {
        mediaPlayer?.release()
    }

    /**
     * Unlike play, this sends no OnStarted.
     */
    override fun resume() {
        mediaPlayer?.start()
        notifyPlayingChanged()
    }

    private fun notifyBuffering() {
        currentPlayable?.let { playable ->
            lifecycleObservers.forEach {
                it.onPlayerEvent(
                    PlayerEvent.OnBuffering(
                        playable,
                        currentProgress(),
                        isPlayingAd()
                    )
                )
            }
        }
    }

    /**
     * Public but not one of the LightPlayer overrides; prepare uses it, and passing null clears
     * the playable, which stops observer events.
     */
    fun setCurrentPlayable(playable: Playable?) {
        this.currentPlayable = playable
    }

    override fun setDisplay(display: SurfaceView) {
        this.display = display
        // The current instance gets the holder now and later instances get it in prepare(). The
        // view is also kept for resizing when the video size changes.
        mediaPlayer?.setDisplay(display.holder)
    }

    override fun setRepeatMode(repeatMode: RepeatMode) {
        this.repeatMode = repeatMode
    }

    /**
     * Stops without notifying observers or listeners.
     */
    override fun stop() {
        mediaPlayer?.stop()
    }

    override fun unmute() {
        isMutedState.set(false)
        mediaPlayer?.setVolume(1F, 1F)
        muteListeners.forEach {
            it.get()?.onMuteChanged(isMutedState.get())
        }
    }

    /**
     * When the MediaPlayer reports position 0, the whole update is skipped, so nothing is sent
     * before playback moves.
     */
    override fun updateProgress() {
        if (mediaPlayer?.currentPosition != 0) {
            val progress = currentProgress()
            val percentage = PercentCalculator.calculatePercentage(progress)
            // Quartile events go out only when the percentage changes, so repeated ticks at the
            // same value do not resend them. Quartiles passed over between two ticks are reported too.
            if (percentage != currentProgressPercent) {
                val previousPercent = currentProgressPercent
                // For example, with a previous value of 20 and a new one of 80, the filter keeps
                // 25, 50 and 75 and sends each in order; then 80 is stored and passed on, and it
                // matches no quartile. A new value of exactly 75 is left out by the filter and
                // sent by the lines below instead. A seek back from 60 to 30 sends nothing and
                // stores 30, so 50 is sent again on the way forward.
                listOf(25, 50, 75, 90).filter { it > previousPercent && it < percentage }.forEach {
                    currentProgressPercent = it
                    notifyQuartileChange(progress)
                }
                currentProgressPercent = percentage
                notifyQuartileChange(progress)
            }
            // Observers get a progress event and progress listeners get a callback on every tick
            // with a nonzero position, whether or not the percentage changed.
            notifyLifecycleObservers(progress)
            progressListeners.forEach { it.get()?.onProgressChanged(progress) }
        }
    }

    /**
     * Duration and position come from the MediaPlayer in milliseconds and are both 0 without one;
     * the third value is always 0.
     */
    private fun currentProgress(): Progress {
        return Progress(
            mediaPlayer?.duration?.toLong() ?: 0L,
            mediaPlayer?.currentPosition?.toLong() ?: 0L,
            0L
        )
    }

    /**
     * Appends the text for what directly before the extra label, with no separator. For example,
     * MEDIA_ERROR_IO with extra 5 gives "File or network related operation errors.Extra code
     * information is: 5".
     */
    private fun extractPlayerErrorMessage(what: Int, extra: Int): String {
        return StringBuilder()
            .append(
                when (what) {
                    MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> NO_PROGRESSIVE_PLAYBACK_ERROR_MESSAGE
                    // The replacement instance is built through prepare(), so it gets the same
                    // listeners, surface and volume.
                    MediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                        // The dead instance is released and dropped first, so prepare does not
                        // release it again; with no current playable the field stays null.
                        mediaPlayer?.release()
                        mediaPlayer = null
                        currentPlayable?.let { prepare(it, isAutoPlay) }
                        SERVER_DIED_ERROR_MESSAGE
                    }

                    MediaPlayer.MEDIA_ERROR_TIMED_OUT -> TIMEOUT_ERROR_MESSAGE
                    MediaPlayer.MEDIA_ERROR_IO -> FILE_OR_NETWORK_ERROR_MESSAGE
                    MediaPlayer.MEDIA_ERROR_MALFORMED -> CODING_STANDARD_ERROR_MESSAGE
                    MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> MEDIA_FRAMEWORK_ERROR_MESSAGE
                    else -> UNKNOWN_ERROR_MESSAGE
                }
            )
            .append("$EXTRA_CODE_STRING ")
            .append(extra)
            .toString()
    }

    /**
     * Texts used by extractPlayerErrorMessage: one for each MediaPlayer error code it handles,
     * plus a fallback and the extra-code label.
     */
    companion object {
        private const val NO_PROGRESSIVE_PLAYBACK_ERROR_MESSAGE =
            "Not valid for progressive playback"
        private const val CODING_STANDARD_ERROR_MESSAGE =
            "Bitstream is not conforming to the related coding standard or file spec."
        private const val MEDIA_FRAMEWORK_ERROR_MESSAGE =
            "Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature."
        private const val FILE_OR_NETWORK_ERROR_MESSAGE =
            "File or network related operation errors."
        private const val EXTRA_CODE_STRING = "Extra code information is:"
        private const val UNKNOWN_ERROR_MESSAGE = "Unknown error"
        private const val SERVER_DIED_ERROR_MESSAGE = "Server died"
        private const val TIMEOUT_ERROR_MESSAGE =
            "Some operation takes too long to complete, usually more than 3-5 seconds."
    }

    /**
     * Sends the progress event with its last argument fixed to true.
     */
    private fun notifyLifecycleObservers(progress: Progress) {
        currentPlayable?.let { playable ->
            lifecycleObservers.forEach {
                it.onPlayerEvent(
                    PlayerEvent.OnPlaybackProgressChanged(
                        playable,
                        progress,
                        isPlayingAd(),
                        true
                    )
                )
            }
        } ?: return
    }

    /**
     * Builds the event from currentProgressPercent, not from an argument, so callers set that
     * field before each call; any other value gives null and nothing is sent.
     */
    private fun notifyQuartileChange(progress: Progress) {
        currentPlayable?.let { playable ->

            when (currentProgressPercent) {
                // Only exact values match; updateProgress passes skipped quartiles one by one.
                25 -> {
                    PlayerEvent.OnProgress.OnFirstQuartile(
                        playable,
                        progress,
                        isPlayingAd()
                    )
                }

                50 -> {
                    PlayerEvent.OnProgress.OnSecondQuartile(
                        playable,
                        progress,
                        isPlayingAd()
                    )
                }

                75 -> {
                    PlayerEvent.OnProgress.OnThirdQuartile(
                        playable,
                        progress,
                        isPlayingAd()
                    )
                }

                90 -> {
                    PlayerEvent.OnProgress.OnLast90PercentOfTheVideo(
                        playable,
                        progress,
                        isPlayingAd()
                    )
                }

                else -> null
            }?.let {
                lifecycleObservers.forEach { obs -> obs.onPlayerEvent(it) }
            }
        } ?: return
    }

    /**
     * Error listeners run even without a current playable and receive null in that case; observers
     * are reached only when a playable is set.
     */
    private fun notifyError(error: PlayerError) {
        errorListeners.forEach { it.get()?.onError(error, currentPlayable) }
        currentPlayable?.let { playable ->
            lifecycleObservers.forEach {
                it.onPlayerEvent(
                    PlayerEvent.OnError(
                        playable,
                        currentProgress(),
                        isPlayingAd(),
                        error
                    )
                )
            }
        }
    }

    private fun notifyStart() {
        currentPlayable?.let { playable ->
            lifecycleObservers.forEach {
                it.onPlayerEvent(
                    PlayerEvent.OnStarted(
                        playable,
                        currentProgress(),
                        isPlayingAd()
                    )
                )
            }
        }
    }

    /**
     * isPlaying is read when the event is built, after the MediaPlayer call that changed it.
     */
    private fun notifyPlayingChanged() {
        currentPlayable?.let { playable ->
            lifecycleObservers.forEach {
                it.onPlayerEvent(
                    PlayerEvent.OnPlayingChanged(
                        playable,
                        currentProgress(),
                        isPlayingAd(),
                        isPlaying
                    )
                )
            }
        }
    }

    private fun notifySeek() {
        currentPlayable?.let { playable ->
            lifecycleObservers.forEach {
                it.onPlayerEvent(
                    PlayerEvent.OnSeek(
                        playable,
                        currentProgress(),
                        isPlayingAd()
                    )
                )
            }
        }
    }

    /**
     * True only for an ad that is playing at this moment; a paused ad reports false, whereas
     * endNotifier uses the playable's isAd directly.
     */
    private fun isPlayingAd(): Boolean {
        val current = currentPlayable ?: return false
        return current.isAd && isPlaying
    }

    /**
     * Sent from prepare right after the new MediaPlayer is created.
     */
    private fun notifyIdle() {
        currentPlayable?.let { playable ->
            lifecycleObservers.forEach {
                it.onPlayerEvent(
                    PlayerEvent.OnIdle(
                        playable,
                        currentProgress(),
                        isPlayingAd()
                    )
                )
            }
        }
    }

    private fun notifyPreparation() {
        currentPlayable?.let { playable ->
            lifecycleObservers.forEach {
                it.onPlayerEvent(
                    PlayerEvent.OnPrepared(
                        playable,
                        currentProgress(),
                        isPlayingAd(),
                    )
                )
            }
        }
    }

    /**
     * Scales the view's layout to the video's aspect ratio, filling either the view's full width
     * or its full height, whichever the video's shape allows.
     */
    private fun setFitToFillAspectRatio(mVideoWidth: Int, mVideoHeight: Int) {
        if (mediaPlayer == null) {
            // Not ready for playback just yet, can try again later
            return
        }

        val display: View = display ?: return

        // Only resize once the video and the view both have a size
        if (mVideoWidth != 0 && mVideoHeight != 0 && display.height != 0) {
            // Get the SurfaceView layout parameters
            val lp: ViewGroup.LayoutParams = display.layoutParams

            // A video wider than the view fills the width: a 1080x1920 view with 1920x1080 video
            // gets width 1080 and height 1080*1080/1920 = 607 after integer division. A 1920x1080
            // view with 640x480 video takes the else branch and gets height 1080 and width
            // 1080*640/480 = 1440.
            if (display.width.toFloat() / display.height <= mVideoWidth.toFloat() / mVideoHeight) {
                lp.width = display.width
                lp.height = lp.width * mVideoHeight / mVideoWidth
            } else {
                lp.height = display.height
                lp.width = lp.height * mVideoWidth / mVideoHeight
            }
            // Commit the layout parameters
            display.layoutParams = lp
        }
    }
}
