/*
 * Gives a whole percent, truncated toward zero; for example, current 1 and max 3 give 33.
 */
package com.zendevia.player.player.util

import com.zendevia.player.common.Progress

object PercentCalculator {

    fun calculatePercentage(progress: Progress) =
        (progress.current.toFloat() / progress.max * 100F).toInt()
}
