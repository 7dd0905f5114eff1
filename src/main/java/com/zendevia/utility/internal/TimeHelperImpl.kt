/*
 * Gives the current epoch time and formats epoch milliseconds as ISO-8601 text, in UTC or the
 * device zone, with each formatted result built by format.
 */
package com.zendevia.utility.internal

import com.zendevia.utility.TimeHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads the system clock on every call; nothing is cached.
 */
internal class TimeHelperImpl : TimeHelper {

    override fun getNowTimeMillis(): Long = System.currentTimeMillis()

    override fun getNowTimeISO(): String = millisToIso(getNowTimeMillis())

    override fun getNowTimeISOLocal(): String =
        format(getNowTimeMillis(), LOCAL_PATTERN, TimeZone.getDefault())

    override fun millisToIso(millis: Long): String =
        format(millis, UTC_PATTERN, TimeZone.getTimeZone(UTC))

    private fun format(millis: Long, pattern: String, timeZone: TimeZone): String {
        // A new formatter each call, as SimpleDateFormat is not thread-safe; Locale.US keeps the
        // digits ASCII whatever the device locale.
        val dateFormat = SimpleDateFormat(pattern, Locale.US)
        dateFormat.timeZone = timeZone
        return dateFormat.format(Date(millis))
    }

    private companion object {
        const val UTC = "UTC"
        /**
         * The literal 'Z' is right only because millisToIso always sets UTC; for example, 0 gives
         * "1970-01-01T00:00:00.000Z".
         */
        const val UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /**
         * XXX gives the offset as "+02:00", or "Z" at zero offset (Android API 24+).
         */
        const val LOCAL_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    }
}
