/*
 * One poll option row: its text, whether it is chosen, and its vote count.
 */
package com.zendevia.player.common.widget.poll.presentation

internal data class PollOptionUiState(
    val text: String,
    val isSelected: Boolean = false,
    val tally: Int = 0
)
