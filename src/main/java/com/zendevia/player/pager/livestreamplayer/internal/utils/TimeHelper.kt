/*
 * Supplies wall-clock instants in epoch milliseconds for now, the next hour, tomorrow, the day
 * after tomorrow and next week. It also converts milliseconds to seconds rounded to six decimals,
 * and it parses UTC timestamps with a fractional-second field, returning null when parsing fails.
 */
package com.zendevia.player.pager.livestreamplayer.internal.utils

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToLong

class TimeHelper {

    companion object {
        private const val DEFAULT_TIME_ZONE = "UTC"
        private const val NOW_LOCALE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"
        private const val MAX_NUMBER_OF_DECIMALS = 1_000_000.0

        const val MILLIS_IN_SECOND = 1000
        const val SECONDS_IN_MINUTE = 60
        const val MINUTES_IN_HOUR = 60
        const val HOURS_IN_DAY = 24
        const val DAYS_IN_WEEK = 7
    }

    fun currentTime(): Long = Calendar.getInstance().time.time

    fun millisToSecondsAndMicrosecondsPrecision(millis: Long): Double {
        // For example, 1234 ms becomes 1.234 s, then 1,234,000.0, which rounds to 1234000 and
        // divides back to 1.234. The rounding removes floating-point noise beyond six decimals.
        return (millis.toSeconds() * MAX_NUMBER_OF_DECIMALS).roundToLong() / MAX_NUMBER_OF_DECIMALS
    }

    /**
     * The input must match the pattern exactly, including the literal dot, fraction digits and
     * trailing Z. A timestamp without a fraction fails here.
     */
    fun parseUTCDate(date: String): Date? {
        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat(NOW_LOCALE_TIME_PATTERN, Locale.US)
        sdf.timeZone = TimeZone.getTimeZone(DEFAULT_TIME_ZONE)
        return try {
            // The fraction is read as a count of milliseconds, so digits past the third are dropped.
            sdf.parse(date.replace(Regex("(\\.\\d{3})\\d+"), "$1"))
        } catch (e: ParseException) {
            // A parse failure gives null and is not rethrown, so callers must handle a missing
            // date.
            null
        }
    }

    fun tomorrowTime(): Long {
        val tomorrow = Calendar.getInstance()
        // Calendar.add carries the change into the month and year, so the last day of a month
        // moves to the first of the next, and the local time of day is kept.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1)

        return tomorrow.time.time
    }

    fun dayAfterTomorrowTime(): Long {
        val dayAfterTomorrow = Calendar.getInstance()
        dayAfterTomorrow.add(Calendar.DAY_OF_MONTH, 2)

        return dayAfterTomorrow.time.time
    }

    fun nextHourTime(): Long {
        val nextHour = Calendar.getInstance()
        nextHour.add(Calendar.HOUR_OF_DAY, 1)

        return nextHour.time.time
    }

    fun nextWeekTime(): Long {
        val nextWeek = Calendar.getInstance()
        nextWeek.add(Calendar.DAY_OF_MONTH, DAYS_IN_WEEK)

        return nextWeek.time.time
    }

    private fun Long.toSeconds(): Double = this / MILLIS_IN_SECOND.toDouble()
}
