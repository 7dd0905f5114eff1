/*
 * Checks two logging paths. Lines from an SdkLogWriter reach each appender registered on Logger
 * whose filter accepts the line's target and level. A ForwardingTree hands its formatted message
 * to the trees planted in Timber. Appenders are registered before the writer logs, so their
 * filters see every line written in the first test.
 */
package com.zendevia.logger

import android.util.Log
import com.zendevia.sdk.internal.log.SdkLogWriter
import com.zendevia.sdk.internal.timber.ForwardingTree
import org.junit.Assert.assertEquals
import org.junit.Test
import timber.log.Timber

class LoggerTest {
    private class Line(val level: LogLevel, val tag: String?, val message: String)

    @Test
    fun aLineReachesTheAppendersThatAcceptItsLevelAndTarget() {
        val warnings = mutableListOf<Line>()
        val external = mutableListOf<Line>()
        /**
         * Accepts internal lines at WARN or above, so the debug line is dropped while the wtf
         * line, reported at ERROR, is kept.
         */
        Logger.registerAppender(appender(warnings) { target, level -> target == LogTarget.INTERNAL && level >= LogLevel.WARN })
        Logger.registerAppender(appender(external) { target, _ -> target == LogTarget.EXTERNAL })
        /**
         * Only the two lambda-based calls can increment this, and the test expects exactly one
         * increment, from the warning.
         */
        var built = 0
        val writer: DefaultLogWriter = SdkLogWriter()

        writer.d { built++; "debug" }
        writer.w { built++; "warn" }
        writer.e("error", LogTarget.EXTERNAL)
        /**
         * Reaches only the first appender, because the second accepts EXTERNAL lines alone.
         */
        writer.wtf(LogTarget.INTERNAL, null) { "wtf" }

        assertEquals(listOf("warn" to LogLevel.WARN, "wtf" to LogLevel.ERROR), warnings.map { it.message to it.level })
        assertEquals(listOf("error"), external.map { it.message })
        /**
         * Every line written by the writer carries this fixed tag.
         */
        assertEquals("TorbeDex", warnings.first().tag)
        // A message no appender accepts is never built.
        assertEquals(1, built)
    }

    @Test
    fun theForwardingTreeHandsAMessageWithoutThrowableToThePlantedTrees() {
        val logged = mutableListOf<Pair<Int, String>>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += priority to message }
        }
        Timber.plant(tree)
        try {
            // The format arguments are applied before the planted tree sees the text, giving
            // Player ready. Uprooting in finally keeps this global tree out of other tests.
            ForwardingTree().i("Player %s", "ready")
        } finally {
            Timber.uproot(tree)
        }
        assertEquals(listOf(Log.INFO to "Player ready"), logged)
    }

    /**
     * The filter ignores its last two arguments and decides by target and level alone, and each
     * accepted line is recorded in order.
     */
    private fun appender(lines: MutableList<Line>, accept: (LogTarget, LogLevel) -> Boolean) = object : LogAppender {
        override val filter = LogFilter { target, level, _, _ -> accept(target, level) }

        override fun appendLog(level: LogLevel, tag: String?, message: String, t: Throwable?) {
            lines.add(Line(level, tag, message))
        }
    }
}
