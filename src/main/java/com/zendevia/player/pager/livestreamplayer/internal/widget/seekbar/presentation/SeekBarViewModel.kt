/*
 * Holds the seek bar's display state and turns user drags into seek requests. Player progress is
 * narrowed to ints and formatted as clock strings in the provider's locale, then written to a
 * state flow. While a drag is in progress, player updates are ignored so the thumb follows the
 * finger, and user moves change only the position and its label. Releasing the bar clears the lock
 * and emits one SeekTo action with the final position.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation

import androidx.lifecycle.ViewModel
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.player.common.Progress
import com.zendevia.utility.SingleEventFlow
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

internal class SeekBarViewModel constructor(
    private val localeProvider: LocaleProvider
) : ViewModel() {

    companion object {
        private const val TIME_FORMAT = "%1\$02d:%2\$02d"
        private const val TIME_FORMAT_WITH_HOUR = "%1\$d:%2\$02d:%3\$02d"

        /**
         * Hours appear only when non-zero; minutes and seconds are padded to two digits, hours are
         * not.
         */
        private fun formatTimer(
            locale: Locale,
            hours: Long,
            minutes: Long,
            seconds: Long
        ): String =
            if (hours > 0) {
                String.format(locale, TIME_FORMAT_WITH_HOUR, hours, minutes, seconds)
            } else {
                String.format(locale, TIME_FORMAT, minutes, seconds)
            }

        private fun progressTime(locale: Locale, progressInMilli: Long): String {
            // Splits milliseconds into whole hours, leftover minutes and leftover seconds,
            // truncating; 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 120 - 3600 = 5
            // seconds, shown as 1:02:05, while 65,000 ms shows as 01:05.
            val hours = TimeUnit.MILLISECONDS.toHours(progressInMilli)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(progressInMilli) -
                    TimeUnit.HOURS.toMinutes(hours)
            val seconds =
                TimeUnit.MILLISECONDS.toSeconds(progressInMilli) -
                    TimeUnit.MINUTES.toSeconds(minutes) -
                        TimeUnit.HOURS.toSeconds(hours)
            return formatTimer(locale, hours, minutes, seconds)
        }
    }

    sealed interface UiAction {
        data class SeekTo(val progress: Int) : UiAction
    }

    /**
     * Defaults show an empty bar and dash labels until the first player update.
     */
    data class UiState(
        val progress: Int = 0,
        val secondaryProgress: Int = 0,
        val progressMax: Int = 0,
        val progressTime: String = "-",
        val progressMaxTime: String = "-",
    )

    private val _uiActionsFlow: MutableSharedFlow<UiAction> = SingleEventFlow()
    val uiActionsFlow: SharedFlow<UiAction> = _uiActionsFlow

    private val _uiStatesFlow: MutableStateFlow<UiState> = MutableStateFlow(UiState())
    val uiStatesFlow: StateFlow<UiState> = _uiStatesFlow

    /**
     * True between onTrackingStarted and onTrackingStopped.
     */
    private var touchLock = false

    fun onProgressChangedByPlayer(progress: Progress) {
        // Dropping updates during a drag stops the player from snapping the thumb away from the
        // user's finger.
        if (touchLock) return

        _uiStatesFlow.update {
            it.copy(
                progress = progress.current.toInt(),
                secondaryProgress = progress.buffer.toInt(),
                progressMax = progress.max.toInt(),
                progressTime = progressTime(localeProvider.locale, progress.current),
                progressMaxTime = progressTime(localeProvider.locale, progress.max)
            )
        }
    }

    fun onProgressChangedByUser(progress: Int) {
        // Buffer and max keep the last values from the player.
        _uiStatesFlow.update {
            it.copy(
                progress = progress,
                progressTime = progressTime(localeProvider.locale, progress.toLong())
            )
        }
    }

    fun onTrackingStarted() {
        touchLock = true
    }

    fun onTrackingStopped(progress: Int) {
        // Unlocking before emitting lets the next player update move the bar again.
        touchLock = false
        _uiActionsFlow.tryEmit(UiAction.SeekTo(progress))
    }
}
