/*
 * Shows a countdown to a livestream's start time and a button that opens a calendar editor for the
 * event. init() gets a view model keyed by the start time through the DI scope. It then collects
 * the view model's UI state while the lifecycle owner is at least STARTED, passes each state to
 * the matching renderUi overload and then updates accessibility. Each overload shows one of three
 * layouts (date container, digit boxes or a compact time string), and Passed hides the whole view.
 * Theme colours are applied once per init and are not changed by later states.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.CalendarContract
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewCountDownBinding
import com.zendevia.uikit.R as UiKitR

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class CountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = -1,
    defStyleRes: Int = -1
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ViewScopeComponent {

    override val view: View = this
    override val scope: DiScope = getCountDownFeatureScope()
    /**
     * Inflated with attachToParent = true, so the count-down layout is added as a child of this
     * view during construction, before init is ever called.
     */
    private val binding: FwLivestreamPlayerViewCountDownBinding =
        FwLivestreamPlayerViewCountDownBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this,
            true
        )

    /**
     * Holds the view model from the most recent init call.
     */
    private var viewModel: CountDownViewModel? = null
    /**
     * Kept so the next init can cancel the old collector before starting a new one; otherwise two
     * collectors would render into the same binding.
     */
    private var uiStateJob: Job? = null
    private var isImpressionTracked = false

    /**
     * GONE rather than INVISIBLE, so a past event takes no layout space.
     */
    private fun renderUi(state: CountDownUiState.Passed) {
        binding.root.visibility = View.GONE
    }

    /**
     * Each two-digit value is split into tens and ones for the separate digit boxes, e.g. min =
     * 42, sec = 5 gives "4", "2", "0", "5". The hour boxes and separator are hidden.
     */
    private fun renderUi(state: CountDownUiState.Running.LessThan1Hour) {
        binding.apply {
            root.visibility = View.VISIBLE
            countDownTitle.text = context.getString(R.string.fw_livestream_player__count_down_going_live_in)
            dateContainer.visibility = View.GONE
            timeContainer.visibility = View.VISIBLE
            compactTimeContainer.visibility = View.GONE
            timeHour1.visibility = View.GONE
            timeHour2.visibility = View.GONE
            hourSeparator.visibility = View.GONE
            timeMin1.text = formatNumber(state.min / 10, state.locale)
            timeMin2.text = formatNumber(state.min % 10, state.locale)
            timeSec1.text = formatNumber(state.sec / 10, state.locale)
            timeSec2.text = formatNumber(state.sec % 10, state.locale)
        }
    }

    /**
     * Shows the weekday name of the start time plus its date-at-time text.
     */
    private fun renderUi(state: CountDownUiState.Running.LessThan1Week) {
        binding.apply {
            root.visibility = View.VISIBLE
            countDownTitle.text = context.getString(R.string.fw_livestream_player__count_down_live_on)
            dateContainer.visibility = View.VISIBLE
            timeContainer.visibility = View.GONE
            compactTimeContainer.visibility = View.GONE
            remaining.text = state.goalDateTime.dayOfWeek(state.locale)
            dateTime.text = state.goalDateTime.toDateAtTimeString(state.locale)
        }
    }

    /**
     * Chooses between the compact string and the digit boxes from the view's current width in dp.
     */
    private fun renderUi(state: CountDownUiState.Running.LessThan24Hours) {
        binding.apply {
            root.visibility = View.VISIBLE
            countDownTitle.text = context.getString(R.string.fw_livestream_player__count_down_going_live_in)
            dateContainer.visibility = View.GONE
            // Before the first layout, width is 0, so this returns with the time containers left
            // as earlier states set them. A later emission redraws them once the view is measured.
            if (width <= 0.0f) return

            // Converts pixels to dp, e.g. 600 px at density 3.0 is 200 dp, which is under
            // MAX_WIDTH_DP and picks the compact layout.
            val widthInDp: Float = width / context.resources.displayMetrics.density
            if (widthInDp < MAX_WIDTH_DP) {
                timeContainer.visibility = View.GONE
                compactTimeContainer.visibility = View.VISIBLE
                // Each part is padded to two digits, so hour 5, min 3, sec 9 become "05", "03",
                // "09" before being placed into the string resource.
                time.text = context.getString(
                    R.string.fw_livestream_player__count_down_remained_time,
                    formatTwoDigitNumber(state.hour, state.locale),
                    formatTwoDigitNumber(state.min, state.locale),
                    formatTwoDigitNumber(state.sec, state.locale)
                )
            } else {
                timeContainer.visibility = View.VISIBLE
                compactTimeContainer.visibility = View.GONE
                timeHour1.visibility = View.VISIBLE
                timeHour2.visibility = View.VISIBLE
                hourSeparator.visibility = View.VISIBLE
                // Hour 13 gives "1" and "3". Unlike LessThan1Hour, this branch turns the hour
                // boxes and separator back on.
                timeHour1.text = formatNumber(state.hour / 10, state.locale)
                timeHour2.text = formatNumber(state.hour % 10, state.locale)
                timeMin1.text = formatNumber(state.min / 10, state.locale)
                timeMin2.text = formatNumber(state.min % 10, state.locale)
                timeSec1.text = formatNumber(state.sec / 10, state.locale)
                timeSec2.text = formatNumber(state.sec % 10, state.locale)
            }
        }
    }

    /**
     * Uses the fixed "tomorrow" label instead of a weekday name.
     */
    private fun renderUi(state: CountDownUiState.Running.LessThan48Hours) {
        binding.apply {
            root.visibility = View.VISIBLE
            countDownTitle.text = context.getString(R.string.fw_livestream_player__count_down_live)
            dateContainer.visibility = View.VISIBLE
            timeContainer.visibility = View.GONE
            compactTimeContainer.visibility = View.GONE
            remaining.text = context.getString(R.string.fw_livestream_player__count_down_tomorrow)
            dateTime.text = state.goalDateTime.toDateAtTimeString(state.locale)
        }
    }

    /**
     * The remaining label takes state.days as its format argument.
     */
    private fun renderUi(state: CountDownUiState.Running.MoreThan1Week) {
        binding.apply {
            root.visibility = View.VISIBLE
            countDownTitle.text = context.getString(R.string.fw_livestream_player__count_down_live_in)
            dateContainer.visibility = View.VISIBLE
            timeContainer.visibility = View.GONE
            compactTimeContainer.visibility = View.GONE
            remaining.text = context.getString(R.string.fw_livestream_player__count_down_live_in_days, state.days)
            dateTime.text = state.goalDateTime.toDateAtTimeString(state.locale)
        }
    }

    /**
     * Picks the dark or light drawables and colours. The title gets its own colour only in the
     * light theme; in the dark theme title and text are both white. The block background goes on
     * every digit box and on the compact time view, so both layouts match.
     */
    private fun applyTheme(isDarkTheme: Boolean) {
        val backgroundRes = if (isDarkTheme) {
            R.drawable.fw_livestream_player__shape_background_count_down_dark
        } else {
            R.drawable.fw_livestream_player__shape_background_count_down_light
        }

        val timeBlockBackgroundRes = if (isDarkTheme) {
            R.drawable.fw_livestream_player__shape_background_count_down_time_dark
        } else {
            R.drawable.fw_livestream_player__shape_background_count_down_time_light
        }

        val titleColor = ResourcesCompat.getColor(
            resources,
            if (isDarkTheme) {
                UiKitR.color.fw__gnt_white
            } else {
                UiKitR.color.fw__gnt_gray2_light
            },
            null
        )

        val textColor = ResourcesCompat.getColor(
            resources,
            if (isDarkTheme) {
                UiKitR.color.fw__gnt_white
            } else {
                UiKitR.color.fw__dark_grey
            },
            null
        )

        with(binding) {
            root.setBackgroundResource(backgroundRes)
            countDownTitle.setTextColor(titleColor)
            remaining.setTextColor(textColor)
            dateTime.setTextColor(textColor)
            timeHour1.setTextColor(textColor)
            timeHour1.setBackgroundResource(timeBlockBackgroundRes)
            timeHour2.setTextColor(textColor)
            timeHour2.setBackgroundResource(timeBlockBackgroundRes)
            hourSeparator.setTextColor(textColor)
            timeMin1.setTextColor(textColor)
            timeMin1.setBackgroundResource(timeBlockBackgroundRes)
            timeMin2.setTextColor(textColor)
            timeMin2.setBackgroundResource(timeBlockBackgroundRes)
            minuteSeparator.setTextColor(textColor)
            timeSec1.setTextColor(textColor)
            timeSec1.setBackgroundResource(timeBlockBackgroundRes)
            timeSec2.setTextColor(textColor)
            timeSec2.setBackgroundResource(timeBlockBackgroundRes)
            time.setTextColor(textColor)
            time.setBackgroundResource(timeBlockBackgroundRes)
        }
    }

    /**
     * Formats the epoch milliseconds as a day of the week in the given locale
     */
    private fun Long.dayOfWeek(locale: Locale): String {
        val date = Date(this)
        // A new formatter is built on every call, with its pattern read from a string resource.
        return getDayOfWeekFormat(locale).format(date)
    }

    /**
     * Number with the given locale
     *
     * Example: 0 -> 0
     * 3 -> 3
     * 102 -> 102
     */
    private fun formatNumber(input: Int, locale: Locale): String {
        // java.util.Formatter writes the digits using the locale's digit characters, so the output
        // may not be ASCII digits.
        return String.format(locale, "%d", input)
    }

    /**
     * Format number with at least 2 digits
     *
     * Example: 0 -> "00"
     * 3 -> "03"
     * 102 -> "102"
     */
    private fun formatTwoDigitNumber(input: Int, locale: Locale): String {
        return String.format(locale, "%02d", input)
    }

    /**
     * The pattern comes from resources, so each translation can set its own date, weekday and time
     * layout.
     */
    private fun getDateFormat(locale: Locale): SimpleDateFormat =
        SimpleDateFormat(context.getString(R.string.fw_livestream_player__count_down_date_format), locale)

    private fun getDayOfWeekFormat(locale: Locale): SimpleDateFormat =
        SimpleDateFormat(context.getString(R.string.fw_livestream_player__count_down_day_of_week_format), locale)

    private fun getTimeFormat(locale: Locale): SimpleDateFormat =
        SimpleDateFormat(context.getString(R.string.fw_livestream_player__count_down_time_format), locale)

    /**
     * The Passed state takes screen-reader focus away from the root, and a Running state gives it
     * back. The focus flag only exists from Android P, so older versions only get the content
     * description.
     */
    private fun CountDownUiState.setupAccessibility() {
        if (this == CountDownUiState.Passed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.root.isScreenReaderFocusable = false
            }
        } else if (this is CountDownUiState.Running) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.root.isScreenReaderFocusable = true
            }
            val focusDescription = context.getString(
                R.string.fw_livestream_player__count_down_prompt,
                goalDateTime.toDateAtTimeString(locale)
            )
            // Skips the assignment when the text is unchanged, so ticks that keep the same goal
            // time leave the description as it is.
            if (binding.root.contentDescription != focusDescription) {
                binding.root.contentDescription = focusDescription
            }
        }
    }

    /**
     * Formats the date and the time separately, then joins them through a string template so each
     * language can order and word the two parts.
     */
    private fun Long.toDateAtTimeString(locale: Locale): String {
        val date = Date(this)
        return context.getString(
            R.string.fw_livestream_player__count_down_date_time,
            getDateFormat(locale).format(date),
            getTimeFormat(locale).format(date)
        )
    }

    /**
     * Must be called once the view is in a tree that has both a LifecycleOwner and a
     * ViewModelStoreOwner; otherwise requireNotNull throws IllegalArgumentException. It can be
     * called again, for example on rebinding; each call resets tracking, reapplies the theme,
     * swaps the collector and replaces the click listener.
     */
    fun init(
        countDownDateTime: Long,
        isDarkTheme: Boolean,
        title: String,
        description: String,
        onRemindMeClicked: () -> Unit
    ) {
        // findViewTreeLifecycleOwner searches this view and its ancestors, so it returns null
        // while the view is detached and no owner is set on it.
        val viewLifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()

        isImpressionTracked = false

        applyTheme(isDarkTheme)
        // The start time is the only parameter handed to the view model factory.
        val viewModelParam = ParametersHolder(listOf(DiParameter(countDownDateTime)))
        val viewModelKey = createKey("", CountDownViewModel::class.java)
        val viewModelFactory = summonFactory(viewModelKey, viewModelParam) as ViewModelProvider.Factory
        val viewModelStoreOwner =
            requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
        // The key ends with ":" and the start time, so different start times get separate view
        // models in the same store, and calling again with the same time reuses the existing one.
        val viewModel = ViewModelProvider(viewModelStoreOwner, viewModelFactory).get(
            getViewModelKey(viewModelKey, scope.scopeId) + ":" + countDownDateTime,
            CountDownViewModel::class.java
        )
        // Collection runs only while the owner is at least STARTED. It stops when stopped and
        // restarts from the current state when started again. Each call to init replaces the
        // previous collector.
        uiStateJob?.cancel()
        uiStateJob = viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels unfinished work for an older state when a newer one
                // arrives. The body here runs without suspending, so each received state is fully
                // rendered.
                viewModel.uiState.collectLatest {
                    // Smart casts pick the renderUi overload for each concrete state type.
                    when (it) {
                        is CountDownUiState.Passed -> renderUi(it)
                        is CountDownUiState.Running.LessThan1Hour -> renderUi(it)
                        is CountDownUiState.Running.LessThan24Hours -> renderUi(it)
                        is CountDownUiState.Running.LessThan48Hours -> renderUi(it)
                        is CountDownUiState.Running.LessThan1Week -> renderUi(it)
                        is CountDownUiState.Running.MoreThan1Week -> renderUi(it)
                    }
                    // Runs after rendering, so the description follows the state that was just
                    // drawn.
                    it.setupAccessibility()
                }
            }
        }
        this.viewModel = viewModel

        // The caller's callback runs before the calendar intent is built, so it fires even when no
        // app can handle the intent.
        binding.btnRemindMe.setOnClickListener {
            onRemindMeClicked()
            Intent(Intent.ACTION_EDIT).apply {
                // This MIME type together with ACTION_EDIT asks a calendar app to open a new event
                // with its fields filled in.
                type = ANDROID_CALENDAR_EVENT_TYPE
                putExtra(CalendarContract.Events.TITLE, title)
                // CalendarContract expects begin and end times in epoch milliseconds, the same
                // unit as countDownDateTime.
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, countDownDateTime)
                // The calendar event lasts one hour
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, countDownDateTime + 3_600_000L)
                putExtra(CalendarContract.Events.DESCRIPTION, description)
            }.also {
                try {
                    context.startActivity(it)
                } catch (e: ActivityNotFoundException) {
                    // No calendar app is available to handle the event.
                }
            }
        }
    }

    companion object {
        /**
         * Widths below this many dp get the single-string time layout; this width and above get
         * the separate digit boxes.
         */
        private const val MAX_WIDTH_DP = 220
        private const val ANDROID_CALENDAR_EVENT_TYPE = "vnd.android.cursor.item/event"
    }
}
