package com.zendevia.utility;

/**
 * Current time and ISO-8601 formatting. Declared in Java so Kotlin callers can use both the
 * getters and the property forms (e.g. {@code nowTimeMillis}).
 */
public interface TimeHelper {
    /**
     * Milliseconds since the epoch.
     */
    long getNowTimeMillis();

    /**
     * Now in UTC, e.g. "2024-05-01T10:15:30.123Z".
     */
    String getNowTimeISO();

    /**
     * Now in the device time zone with its offset, e.g. "2024-05-01T12:15:30.123+02:00".
     */
    String getNowTimeISOLocal();

    /**
     * The given epoch milliseconds in UTC, in the format of {@link #getNowTimeISO()}.
     */
    String millisToIso(long millis);
}
