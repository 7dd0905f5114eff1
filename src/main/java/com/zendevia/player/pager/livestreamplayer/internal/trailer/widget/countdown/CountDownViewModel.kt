/*
 * Shows a countdown to a fixed goal time and refreshes it once a second for as long as the view
 * model lives. A ticker flow triggers a mapping step that reads the current time from TimeHelper
 * and picks one CountDownUiState variant by comparing the goal time with a series of TimeHelper
 * thresholds. The result is shared as a StateFlow that starts when the view model is built and
 * stops when its scope is cancelled.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

internal class CountDownViewModel(
    private val goalDateTime: Long,
    private val timeHelper: TimeHelper,
    private val localeProvider: LocaleProvider
) : ViewModel() {

    // Emits once immediately and then once every second.
    private val tickerFlow: Flow<Unit> = flow {
        // The loop ends only when the collecting coroutine is cancelled, which happens when
        // viewModelScope is cleared.
        while (true) {
            emit(Unit)
            delay(1000L)
        }
    }

    /**
     * Because sharing starts eagerly, Passed is the value seen before the first tick has been
     * mapped.
     */
    val uiState: StateFlow<CountDownUiState> = tickerFlow
        .map {
            val currentTime = timeHelper.currentTime()
            val remainingMillis = goalDateTime - currentTime
            // When exactly zero milliseconds remain, the state is still Running; it becomes Passed
            // only once the goal is behind the current time.
            if (remainingMillis < 0) {
                CountDownUiState.Passed
            } else {
                val locale = localeProvider.getLocale()
                // Integer division truncates at each step, so 3,725,000 ms gives 3725 s, 62 min
                // and 1 h, shown as hour 1, min 2, sec 5.
                val secondsLeft = (remainingMillis / 1000)
                val minutesLeft = secondsLeft / 60
                val hoursLeft = minutesLeft / 60
                val daysLeft = hoursLeft / 24
                when {
                    // The first true branch wins, so the thresholds are checked from nearest to
                    // farthest, and each is compared with the goal time itself, not with the
                    // remaining milliseconds.
                    goalDateTime < timeHelper.nextHourTime() -> {
                        CountDownUiState.Running.LessThan1Hour(
                            locale = locale,
                            goalDateTime = goalDateTime,
                            min = (minutesLeft % 60).toInt(),
                            sec = (secondsLeft % 60).toInt()
                        )
                    }

                    goalDateTime < timeHelper.tomorrowTime() -> {
                        CountDownUiState.Running.LessThan24Hours(
                            locale = locale,
                            goalDateTime = goalDateTime,
                            hour = (hoursLeft % 24).toInt(),
                            min = (minutesLeft % 60).toInt(),
                            sec = (secondsLeft % 60).toInt()
                        )
                    }

                    goalDateTime < timeHelper.dayAfterTomorrowTime() -> {
                        CountDownUiState.Running.LessThan48Hours(
                            locale = locale,
                            goalDateTime = goalDateTime
                        )
                    }

                    goalDateTime < timeHelper.nextWeekTime() -> {
                        CountDownUiState.Running.LessThan1Week(
                            locale = locale,
                            goalDateTime = goalDateTime
                        )
                    }

                    else -> {
                        // daysLeft counts whole days only, so 8.5 days remaining shows as 8.
                        CountDownUiState.Running.MoreThan1Week(
                            locale = locale,
                            goalDateTime = goalDateTime,
                            days = daysLeft.toInt()
                        )
                    }
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, CountDownUiState.Passed)
}
