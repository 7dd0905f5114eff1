package com.zendevia.utility

/**
 * Facts about the device and the host app, sent with tracking and log events.
 */
interface EnvironmentInfoProvider {
    /**
     * Country of the device locale; may be empty.
     */
    val countryCode: String

    /**
     * Device locales as comma-separated language tags, e.g. "en-US,fr-FR".
     */
    val systemCommaSeparatedLocales: String

    val platform: String

    /**
     * Display height in pixels.
     */
    val displayHeight: Int

    /**
     * Display width in pixels.
     */
    val displayWidth: Int

    /**
     * Default locale with "-" separators, e.g. "en-US".
     */
    val language: String

    val OS: String

    val osVersion: String

    /**
     * Version name of the host app, or null if it has none.
     */
    val hostAppVersionName: String?
}
