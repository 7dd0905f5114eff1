/*
 * Reads the share title and description from the activity's string resources again on each
 * property access.
 */
package com.zendevia.player.common.share

import android.app.Activity
import com.zendevia.player.common.R

internal class ShareResourceProvider(private val activity: Activity) {
    val shareTitle: String
        get() = activity.getString(R.string.fw_player_common__share_title)

    val shareDescription: String
        get() = activity.getString(R.string.fw_player_common__share_description)
}
