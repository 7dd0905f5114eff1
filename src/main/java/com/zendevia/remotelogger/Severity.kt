package com.zendevia.remotelogger

/**
 * Severity of a remote log line or QoS report; [value] is what the server receives.
 */
enum class Severity(val value: String) {
    INFO("info"),
    WARNING("warning"),
    CRITICAL("critical"),
}
