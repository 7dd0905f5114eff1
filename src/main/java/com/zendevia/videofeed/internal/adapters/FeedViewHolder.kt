/*
 * Binds one feed cell: it applies ViewOptions layout and title styling, shows either a poster
 * thumbnail or a muted autoplay player, and sets live/replay and ad badges, a PiP footer and
 * accessibility text. bind is the entry point and runs bindThumbnail, then bindBadges, then
 * bindOverlay, so badge visibility set by an earlier step is overwritten by a later one. For
 * autoplay, the shared PlayerHolder's previous player is released and a new one from its
 * orchestrator is stored there, so the holder keeps the player of the most recently bound autoplay
 * cell. Subclasses supply the concrete views.
 */
package com.zendevia.videofeed.internal.adapters

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedTitlePosition
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.video.Badge
import com.zendevia.imageloading.ImageLoader
import com.zendevia.player.common.PlayTriggerType
import com.zendevia.player.common.videoPlayer.LightVideoPlayerView
import com.zendevia.player.common.widget.adbadge.AdBadgeView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.uikit.FireworkImageView
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.setOnSingleClick
import com.zendevia.videofeed.R
import com.zendevia.videofeed.internal.PlayerHolder
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.TitleOption
import com.zendevia.viewoptions.ViewOptions
import kotlin.math.min

/**
 * Note: All dimension attribute calculations are done as pixels, hence no need to use dpToPixel conversion.
 */
internal abstract class FeedViewHolder(
    view: View,
    val imageLoader: ImageLoader,
    val playerManager: PlayerHolder,
    val viewOptions: ViewOptions,
    val sourceTag: String,
    val onItemClick: (FeedItem, position: Int) -> Unit,
    val onItemAutoPlay: (View, position: Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Concrete views come from subclasses; every bind method below reads and writes them.
     */
    abstract val thumbnail: FireworkImageView
    abstract val rootLayout: ConstraintLayout
    abstract val playerView: LightVideoPlayerView
    abstract val nestedTitle: TextView
    abstract val stackedTitle: TextView
    abstract val footer: View
    abstract val playIcon: ImageView
    abstract val liveBadge: LiveBadgeView
    abstract val adBadge: AdBadgeView

    /**
     * No-op click listener that consumes clicks on the footer.
     */
    @SuppressLint("UnusedParameter")
    private fun onNoOpClick(view: View?) = Unit

    /**
     * The click lambda captures this item and position, so it reflects the values from the latest
     * bind only.
     */
    fun bind(feedItem: FeedItem, position: Int) {
        rootLayout.setOnSingleClick { onItemClick(feedItem, position) }

        val roundedCorners = viewOptions.layoutOption.roundedCorner
        // A null option counts as off; the radius falls back to 5 pixels.
        if (roundedCorners == true) {
            // Clip player view to an outline
            val radius = viewOptions.layoutOption.roundedCornerRadius ?: 5
            playerView.outlineProvider = RoundedCornerOutline(radius)
            playerView.clipToOutline = true
        }
        bindThumbnail(feedItem)
        val shouldShowPlayIcon = viewOptions.layoutOption.showPlayIcon ?: true
        playIcon.visibility = if (shouldShowPlayIcon) View.VISIBLE else View.GONE

        val desiredPlayIconSize = viewOptions.layoutOption.playIconWidth ?: LayoutOption.DEFAULT_PLAY_ICON_WIDTH_IN_DP
        val numberOfColumns = if (viewOptions.layoutOption.feedLayout == FeedLayout.GRID) {
            viewOptions.layoutOption.columnCount ?: 1
        } else {
            1
        }
        val totalSpacing = ((viewOptions.layoutOption.itemSpacing ?: 0) * (numberOfColumns - 1))
        // Caps the icon at one column's width minus spacing, using integer division; with 3 grid
        // columns, spacing 8 and a 1080-pixel screen, totalSpacing is 16 and the cap is 360 - 16 =
        // 344, so a desired 56 stays 56.
        val maxWidth = min(desiredPlayIconSize, (Resources.getSystem().displayMetrics.widthPixels / numberOfColumns) - totalSpacing)
        // Skips requestLayout when the size is already right, which avoids a layout pass on every
        // rebind.
        if (shouldShowPlayIcon && playIcon.layoutParams.width != maxWidth) {
            playIcon.layoutParams.width = maxWidth
            playIcon.layoutParams.height = maxWidth
            playIcon.requestLayout()
        }

        bindBadges(feedItem)

        // The when has no else, so these four kinds cover every FeedElement; the localized suffix
        // is appended straight after the caption with no separator.
        itemView.contentDescription = when (val feedElement = feedItem.feedElement) {
            is BetweenVideoAd,
            is Video -> {
                "${feedElement.caption}${itemView.context.getString(R.string.fw_video_feed__talkback_video)}"
            }
            is Livestream -> {
                "${feedElement.caption}${itemView.context.getString(R.string.fw_video_feed__talkback_livestream)}"
            }
            is ShowroomLivestream -> {
                "${feedElement.caption}${itemView.context.getString(R.string.fw_video_feed__talkback_showroom)}"
            }
        }
        // A fresh delegate is installed on each bind so it carries the current position.
        ViewCompat.setAccessibilityDelegate(itemView, FullScreenAccessibilityDelegate(this, position))
        bindOverlay(feedItem)
    }

    /**
     * Styles one title view from TitleOption, defaulting to a white, two-line, vertically centred
     * caption.
     */
    private fun bindTitle(
        textView: TextView,
        feedItem: FeedItem
    ) {
        val showFeedTitle = viewOptions.titleOption.showFeedTitle ?: true
        textView.visibility = if (showFeedTitle) View.VISIBLE else View.GONE

        if (showFeedTitle) {
            textView.text = feedItem.feedElement.caption
            textView.typeface = viewOptions.titleOption.feedTitleTextTypeface ?: TitleOption.DEFAULT_FEED_TITLE_TYPEFACE
            // Applied as raw pixels after truncating to a whole number, so 14.7 becomes 14.
            viewOptions.titleOption.feedTitleTextSize?.let { fontSizeSp ->
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeSp.toInt().toFloat())
            }
            textView.setTextColor(viewOptions.titleOption.feedTitleTextColor ?: Color.WHITE)
            textView.setLines(viewOptions.titleOption.feedTitleTextNumberOfLines ?: 2)
            textView.gravity = Gravity.CENTER_VERTICAL
            viewOptions.titleOption.feedTitleTextPadding?.let {
                textView.setPadding(it.toInt(), it.toInt(), it.toInt(), it.toInt())
            }
            // A blank caption gets no background, so an empty title shows no visible box.
            textView.background = if (textView.text.isBlank()) {
                // don't render background
                null
            } else {
                var bgDrawable: GradientDrawable? = null
                val bd = viewOptions.titleOption.feedTitleBackgroundDrawable
                val color = viewOptions.titleOption.feedTitleBackgroundColor
                if (color != null) {
                    bgDrawable = GradientDrawable().apply {
                        setColor(color.toInt())
                    }
                }

                // Background priority: an explicit drawable, then a GradientDrawable filled with
                // the configured color, then the default drawable.
                if (bd == null) {
                    bgDrawable ?: TitleOption.DEFAULT_FEED_TEXT_BACKGROUND_DRAWABLE
                } else {
                    bd
                }
            }
            // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the bottom two corners are rounded.
            if (viewOptions.layoutOption.roundedCorner == true && textView.background is GradientDrawable) {
                val radius = (viewOptions.layoutOption.roundedCornerRadius ?: 5).toFloat()
                (textView.background as GradientDrawable).cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
            }
        }
    }

    fun bindBadges(feedItem: FeedItem) {
        // Both badges start hidden in PiP and shown otherwise.
        liveBadge.visibility = when (feedItem.isInPip) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        adBadge.visibility = when (feedItem.isInPip) {
            true -> View.GONE
            false -> View.VISIBLE
        }
        // Only the two livestream kinds carry a status; other elements yield null.
        val status = when (val feedElement = feedItem.feedElement) {
            is Livestream -> feedElement.status
            is ShowroomLivestream -> feedElement.status
            else -> null
        }

        liveBadge.setBadgeType(
            when (status) {
                // ACTIVE and IDLE both show Live, REPLAY shows Replay, and any other status or
                // null shows no badge.
                LivestreamStatus.ACTIVE, LivestreamStatus.IDLE -> LiveBadgeView.BadgeType.Live
                LivestreamStatus.REPLAY -> LiveBadgeView.BadgeType.Replay
                else -> LiveBadgeView.BadgeType.None
            }
        )

        // A between-video ad needs only the thumbnail option; a Video also needs the AD badge;
        // livestreams never show it.
        val shouldShowAdBadge = when (val feedElement = feedItem.feedElement) {
            is BetweenVideoAd -> viewOptions.adBadgeOption.adBadgeShowOnThumbnails == true
            is Video -> feedElement.badge == Badge.AD && viewOptions.adBadgeOption.adBadgeShowOnThumbnails == true
            else -> false
        }

        // The badge is initialised only when it will be shown.
        if (shouldShowAdBadge) adBadge.init(sourceTag)
        // Replaces the PiP-based value above, so only the ad rule decides the ad badge's final
        // visibility.
        adBadge.visibility = if (shouldShowAdBadge) View.VISIBLE else View.GONE
    }

    fun bindThumbnail(feedItem: FeedItem) {
        // Video player will cover thumbnail when present.
        playerView.visibility = if (feedItem.isAutoPlay) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the thumbnail's space in the layout while the player
        // covers it.
        thumbnail.visibility = if (feedItem.isAutoPlay) View.INVISIBLE else View.VISIBLE
        // bind calls bindBadges afterwards, which resets both badges' visibility.
        liveBadge.visibility = when (feedItem.isAutoPlay) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        adBadge.visibility = when (feedItem.isAutoPlay) {
            true -> View.GONE
            false -> View.VISIBLE
        }
        if (!feedItem.isAutoPlay) {
            val feedTitlePosition = viewOptions.layoutOption.feedTitlePosition ?: LayoutOption.DEFAULT_FEED_TITLE_POSITION

            // Other title positions leave both title views as they were.
            when (feedTitlePosition) {
                FeedTitlePosition.NESTED -> {
                    bindTitle(nestedTitle, feedItem)
                    stackedTitle.visibility = View.GONE
                }
                FeedTitlePosition.STACKED -> {
                    bindTitle(stackedTitle, feedItem)
                    nestedTitle.visibility = View.GONE
                }
                else -> {
                    // no-op
                }
            }
            thumbnail.imageLoader = imageLoader
            val shouldRoundCorners = viewOptions.layoutOption.roundedCorner ?: false
            val radius = viewOptions.layoutOption.roundedCornerRadius ?: 5
            // Read after bindTitle, so in STACKED mode this sees the current caption. A nested
            // title or a blank stacked title leaves the bottom corners rounded.
            val shouldSkipBottomRadius = feedTitlePosition == FeedTitlePosition.STACKED && stackedTitle.text.isNotBlank()
            if (shouldRoundCorners) {
                thumbnail.outlineProvider = ThumbnailOutline(shouldSkipBottomRadius, radius)
                thumbnail.clipToOutline = true
            }
            // The radius is passed even when rounded corners are off.
            thumbnail.load(feedItem.feedElement.posterUrl, null, radius)
        } else {
            // A replaying Livestream plays the stream itself, otherwise its trailer; a
            // ShowroomLivestream can autoplay only as a replay with replayEnabled, and check or
            // error throws IllegalStateException in the other cases.
            val playable = when (val feedElement = feedItem.feedElement) {
                is Livestream -> if (feedElement.status == LivestreamStatus.REPLAY) {
                    feedElement.toPlayable()
                } else {
                    feedElement.trailer.toPlayable()
                }
                is ShowroomLivestream -> if (feedElement.status == LivestreamStatus.REPLAY) {
                    check(feedElement.replayEnabled) { "Showroom has no replay and should not be auto played" }
                    feedElement.toPlayable()
                } else {
                    error("Showroom has no trailer and should not be in the feed to be auto played")
                }
                is BetweenVideoAd,
                is Video -> feedElement.toPlayable()
            }

            // Forces autoplay on and marks the trigger, whatever the converted playable had.
            val autoPlayPlayable = playable.copy(
                autoplay = true,
                playTriggerType = PlayTriggerType.AUTO_PLAY
            )

            // The holder's previous player is released before a new one is requested and stored,
            // so the holder points to this cell's player.
            playerManager.releasePlayer()
            val newPlayer = playerManager.orchestrator.getNewAutoPlayPlayer(autoPlayPlayable.id)
            playerManager.player = newPlayer
            playerView.init(sourceTag, newPlayer)
            // Autoplay previews always start muted, before prepare is called.
            newPlayer.mute()
            playerView.prepare(autoPlayPlayable, true)

            val feedTitlePosition = viewOptions.layoutOption.feedTitlePosition ?: LayoutOption.DEFAULT_FEED_TITLE_POSITION
            // The nested title is hidden during autoplay so it does not overlay the playing video.
            nestedTitle.visibility = View.GONE
            // Stacked title is bound but kept invisible so it still takes up space
            if (feedTitlePosition == FeedTitlePosition.STACKED) {
                bindTitle(stackedTitle, feedItem)
                stackedTitle.visibility = View.INVISIBLE
            } else {
                stackedTitle.visibility = View.GONE
            }
        }
    }

    /**
     * The footer overlay shows only while the item is in PiP.
     */
    fun bindOverlay(feedItem: FeedItem) {
        when (feedItem.isInPip) {
            true -> {
                footer.visibility = View.VISIBLE
            }
            false -> {
                footer.visibility = View.GONE
            }
        }
        // A registered listener makes the footer clickable, so taps on it stop there instead of
        // reaching rootLayout's item click.
        footer.setOnClickListener(::onNoOpClick)
    }
}
