/*
 * Runs a five-second countdown for the completed-stream screen and emits Action.Finished on
 * actionFlow when it ends. Lifecycle callbacks drive the timer: a countdown starts only after
 * onCreated has run and the view has been reported visible, in either order. Pausing cancels the
 * countdown but keeps the remaining time recorded by onTick, and resuming restarts from that
 * value. Stopping, or becoming hidden, cancels and drops the timer.
 */
package com.zendevia.player.pager.livestreamplayer.internal.completed

import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Manages after stream finished and everything related to it.
 */
internal class CompletedViewModel(
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider,
    private val storyBlockObservable: StoryBlockObservable
) : ViewModel() {

    private var isCreated = false
    private var isVisible = false
    private var timer: CountDownTimer? = null
    private val _actionFlow: MutableSharedFlow<Action> = SingleEventFlow()
    internal var currentMillisUntilFinished: Long = TIMEOUT_IN_MILLISECONDS
    val actionFlow: SharedFlow<Action> by this::_actionFlow

    private fun pauseTimer() {
        timer?.cancel()
    }

    private fun resumeTimer() {
        startTimer(currentMillisUntilFinished)
    }

    /**
     * The coroutine yields once before emitting, so other coroutines already queued on
     * viewModelScope's dispatcher run first.
     */
    internal fun sendAction(action: Action) {
        viewModelScope.launch {
            yield()
            _actionFlow.emit(action)
        }
    }

    /**
     * False only when the story block is both fullscreen and in compact view. For example,
     * fullscreen true and compact true gives false, so the timer is neither resumed nor started.
     */
    private fun shouldResumeIfStoryBlock(): Boolean {
        return !storyBlockObservable.isInFullscreen || !storyBlockCompactStateProvider.isInCompactStoryBlockView()
    }

    /**
     * Cancelling first keeps a single countdown active. Ticks arrive about once a second from
     * millisUntilFinished, so the default of 5000 ends in onFinish after roughly five seconds.
     */
    private fun startTimer(millisUntilFinished: Long = TIMEOUT_IN_MILLISECONDS) {
        timer?.cancel()

        timer = object : CountDownTimer(millisUntilFinished, MILLISECONDS_IN_ONE_SEC) {
            override fun onTick(millisUntilFinished: Long) {
                // Remembered so a paused countdown can resume where it stopped
                currentMillisUntilFinished = millisUntilFinished
            }

            override fun onFinish() {
                sendAction(Action.Finished)
            }
        }.also {
            it.start()
        }
    }

    private fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    fun onCreated() {
        isCreated = true

        if (!isVisible) {
            return
        }

        startTimer()
    }

    /**
     * Cancels the countdown but keeps the timer reference, unlike onStopped, which also clears it.
     */
    fun onDestroy() {
        isCreated = false
        timer?.cancel()
    }

    fun onPaused() {
        pauseTimer()
    }

    /**
     * Restarts from the last value recorded by onTick, not from the full timeout.
     */
    fun onResumed(isResumed: Boolean) {
        if (isResumed && shouldResumeIfStoryBlock()) {
            resumeTimer()
        }
    }

    fun onStopped() {
        stopTimer()
    }

    fun onVisibilityChanged(isVisible: Boolean) {
        // Visibility is stored even before creation, so that a later onCreated can start the
        // timer.
        this.isVisible = isVisible

        if (!isCreated) {
            return
        }

        if (isVisible) {
            if (shouldResumeIfStoryBlock()) {
                startTimer()
            }
        } else {
            stopTimer()
        }
    }

    internal sealed interface Action {
        object Finished: Action
    }

    companion object {
        private const val MILLISECONDS_IN_ONE_SEC = 1000L
        private const val TIMEOUT_IN_MILLISECONDS = 5000L
    }
}
