package com.zendevia.remotelogger.qos

/**
 * Sends quality-of-service reports to the server.
 */
interface QosReporter {
    /** Returns at once; the report is sent in the background. */
    fun report(log: QosLog)
}
