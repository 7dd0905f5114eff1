/*
 * Shares the current feed element's link through a chooser and reports the share click to data
 * tracking and to the host app. invoke reads the element from the feed repository and sends both
 * analytics events. It then builds a share model from the localized title and description plus the
 * element's share URL, and hands it to the share helper. Each failure path reports to the error
 * reporter and returns its own Result.Error, while a chooser that opens without throwing gives
 * Result.Success.
 */
package com.zendevia.player.common.share

import android.content.ActivityNotFoundException
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.share.ShareButtonAnalyticsEvent
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.feed.FeedElement
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.sharecontent.ShareContentError
import com.zendevia.feed.FeedRepository
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.ShareContentHelper
import com.zendevia.uikit.toPlayable

class ShareCurrentContentUseCase internal constructor(
    private val eventTracker: EventTracker,
    private val analyticsReporter: HostAppAnalyticsReporter,
    private val resourceProvider: ShareResourceProvider,
    private val logger: PlayerLogger,
    private val feedRepository: FeedRepository,
    private val shareHelper: ShareContentHelper,
    private val errorReporter: FwErrorReporter,
    private val feedResourceInfoProvider: FeedResourceInfoProvider,
    private val embedInstanceId: String,
) {
    operator fun invoke(): Result {
        // Without a current element, nothing is tracked or shared: a SharingFailed error is
        // reported and NoCurrentFeedElement is returned.
        val feedElement = feedRepository.getCurrentFeedElement()
            ?: return Result.Error.NoCurrentFeedElement.also {
                errorReporter.report(ShareContentError.SharingFailed())
            }
        // Both events are sent before the URL is checked, so a click is tracked even when the
        // share URL turns out null or empty.
        reportShareEventToDataTracking(feedElement)
        reportShareEventToHostApp(feedElement)
        val shareUrl = feedElement.shareUrl
        return if (shareUrl.isNullOrEmpty()) {
            logger.e("Can not share the content, shareUrl is null")
            errorReporter.report(ShareContentError.EmptyShareUrl())
            Result.Error.EmptyShareUrl
        } else {
            try {
                openShareChooser(shareUrl)
            } catch (e: ActivityNotFoundException) {
                errorReporter.report(ShareContentError.SharingFailed())
                logger.e("Cannot share the content, activity not found!")
                return Result.Error.ActivityNotFound
            }
            Result.Success
        }
    }

    private fun openShareChooser(shareUrl: String) {
        val model = ShareContentHelper.ShareContentModel(
            title = resourceProvider.shareTitle,
            content = shareUrl,
            desc = resourceProvider.shareDescription,
        )
        shareHelper.share(model)
    }

    private fun reportShareEventToDataTracking(feedElement: FeedElement) {
        eventTracker.track(
            TrackingEvent.VisitorEvent.ShareButtonClicked(
                playable = feedElement.toPlayable(),
                id = feedElement.id,
                variant = feedElement.variant,
            ),
        )
    }

    /**
     * feedType, channelId and playlistId come from the feed resource info provider and are
     * combined with this instance's embed id.
     */
    private fun reportShareEventToHostApp(feedElement: FeedElement) {
        analyticsReporter.report(
            ShareButtonAnalyticsEvent(
                videoInfo = feedElement.toVideoInfo(
                    embedInstanceId = embedInstanceId,
                    feedType = feedResourceInfoProvider.feedType,
                    channelId = feedResourceInfoProvider.channelId,
                    playlistId = feedResourceInfoProvider.playlistId,
                ),
            ),
        )
    }

    /**
     * Callers can match on Error to handle all three failures together, or on each object
     * separately.
     */
    sealed class Result {
        sealed class Error : Result() {
            object EmptyShareUrl : Error()

            object ActivityNotFound : Error()

            object NoCurrentFeedElement : Error()
        }

        object Success : Result()
    }
}
