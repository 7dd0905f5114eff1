/*
 * Turns each kind of livestream tracking value into a QoS event and hands it to the QosReporter at
 * once, with one report call per method. Startup time, buffering, error and resolution each map
 * their own fields plus elapsed time, livestream id and provider. Every event also gets the
 * literal true and the string "6.14.0". The status is ACTIVE for every event except buffering,
 * which is sent as IDLE, and the reporter is the only state.
 */
package com.zendevia.livestream.internal.tracking;

import com.zendevia.livestream.tracking.LivestreamTracker;
import com.zendevia.livestream.tracking.LivestreamTrackingValues;
import com.zendevia.remotelogger.qos.LivestreamPlayerError;
import com.zendevia.remotelogger.qos.PlayerBufferRatio;
import com.zendevia.remotelogger.qos.PlayerResolution;
import com.zendevia.remotelogger.qos.QosLivestreamStatus;
import com.zendevia.remotelogger.qos.QosReporter;
import com.zendevia.remotelogger.qos.VideoStartupTime;

public final class QosLivestreamTracker implements LivestreamTracker {
    public final QosReporter reporter;

    public QosLivestreamTracker(QosReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void reportStartupTime(LivestreamTrackingValues.StartupTimeValues startupTime) {
        // Startup seconds come first and elapsed milliseconds second; both are passed through
        // exactly as the values object gives them.
        VideoStartupTime report = new VideoStartupTime(
                startupTime.getStartupSeconds(),
                startupTime.getElapsedTimeInMillis(),
                true,
                QosLivestreamStatus.ACTIVE,
                startupTime.getLivestreamId(),
                startupTime.getProvider(),
                "6.14.0");

        reporter.report(report);
    }

    @Override
    public final void reportBuffering(LivestreamTrackingValues.BufferRatioValues bufferRatio) {
        // No arithmetic happens here: total buffering time and elapsed time go into the event
        // unchanged.
        PlayerBufferRatio report = new PlayerBufferRatio(
                bufferRatio.getTotalTimeSpentBuffering(),
                bufferRatio.getElapsedTimeInMillis(),
                true,
                QosLivestreamStatus.IDLE,
                bufferRatio.getLivestreamId(),
                bufferRatio.getProvider(),
                "6.14.0");

        reporter.report(report);
    }

    @Override
    public final void reportError(LivestreamTrackingValues.ErrorValues error) {
        // Error code and message come first, ahead of the elapsed time, flag, status, id, provider
        // and string fields shared with the other events.
        reporter.report(
                new LivestreamPlayerError(
                        error.getErrorCode(),
                        error.getErrorMessage(),
                        error.getElapsedTimeInMillis(),
                        true,
                        QosLivestreamStatus.ACTIVE,
                        error.getLivestreamId(),
                        error.getProvider(),
                        "6.14.0"));
    }

    @Override
    public final void reportResolution(LivestreamTrackingValues.ResolutionValues resolution) {
        // Width, height and bitrate are copied unchanged from the resolution values, then followed
        // by the shared fields.
        reporter.report(
                new PlayerResolution(
                        resolution.getWidth(),
                        resolution.getHeight(),
                        resolution.getBitrate(),
                        resolution.getElapsedTimeInMillis(),
                        true,
                        QosLivestreamStatus.ACTIVE,
                        resolution.getLivestreamId(),
                        resolution.getProvider(),
                        "6.14.0"));
    }

}
