/*
 * Player helpers that read the video id from fragment arguments and switch a player's
 * ConstraintLayout between fit mode and full-screen. Fit mode pins the view to all four parent
 * edges, clips to its outline and uses FIT resize. Full-screen mode matches the parent, drops
 * clipping and uses ZOOM.
 */
package com.zendevia.player.common

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.zendevia.common.PlayerMode
import com.zendevia.common.ResizeMode
import com.zendevia.player.common.videoPlayer.VideoPlayerView

const val VIDEO_ID_ARG = "VIDEO_ID_ARG"

/**
 * Reads the video/livestream id from the fragment arguments.
 */
fun Fragment.getVideoId(objectId: String? = null): String {
    // A null objectId falls back to VIDEO_ID_ARG; a missing arguments bundle and a missing key
    // both throw, so callers never get null.
    val key = objectId ?: VIDEO_ID_ARG
    return arguments?.getString(key) ?: throw IllegalArgumentException(
        "Cannot proceed without video/livestream id with this key: $key!"
    )
}

/**
 * fill view with video
 */
fun ConstraintLayout.makeFitMode(){
    // The cast throws unless the view already has ConstraintLayout params, so it must sit inside a
    // ConstraintLayout.
    val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
    layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
    this.layoutParams = layoutParams
}

/**
 * Set video to full screen
 * dimensions are inferred from parent
 */
fun ConstraintLayout.makeFullScreen(){
    val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
    layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
    // Only the size changes here, so any parent-edge constraints left by an earlier makeFitMode
    // stay in the params.
    this.layoutParams = layoutParams
}

/**
 *
 * @param videoPlayerView player
 * @param mode player mode
 */
internal fun setPlayerMode(
    videoPlayerView: VideoPlayerView,
    mode: PlayerMode,
    playerConstraintLayout: ConstraintLayout
) {
    if (mode == PlayerMode.FIT_MODE) {
        videoPlayerView.setResizeMode(ResizeMode.FIT)
        playerConstraintLayout.clipToOutline = true
        playerConstraintLayout.makeFitMode()
    } else {
        videoPlayerView.setResizeMode(ResizeMode.ZOOM)
        playerConstraintLayout.clipToOutline = false
        playerConstraintLayout.makeFullScreen()
    }
}
