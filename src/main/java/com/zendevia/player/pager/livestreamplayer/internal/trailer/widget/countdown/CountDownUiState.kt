/*
 * Models a countdown's display state as a closed set: a Running variant holding a locale, goal
 * time and its own time fields, or a data-free Passed.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown

import java.util.Locale

sealed interface CountDownUiState {

    /**
     * Shared properties let callers read locale and goal time without matching the variant.
     */
    sealed interface Running : CountDownUiState {
        val locale: Locale
        val goalDateTime: Long

        data class LessThan1Week(
            override val locale: Locale,
            override val goalDateTime: Long,
        ) : Running

        data class LessThan48Hours(
            override val locale: Locale,
            override val goalDateTime: Long,
        ) : Running

        /**
         * Split fields carry no range checks here.
         */
        data class LessThan24Hours(
            override val locale: Locale,
            override val goalDateTime: Long,
            val hour: Int,
            val min: Int,
            val sec: Int,
        ) : Running

        data class LessThan1Hour(
            override val locale: Locale,
            override val goalDateTime: Long,
            val min: Int,
            val sec: Int,
        ) : Running

        data class MoreThan1Week(
            override val locale: Locale,
            override val goalDateTime: Long,
            val days: Int,
        ) : Running
    }

    /**
     * Singleton, so every passed state is equal.
     */
    object Passed : CountDownUiState
}
