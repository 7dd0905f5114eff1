/*
 * Holds the announcement view's visibility and text. By default the view is hidden and has no
 * text.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation

data class AnnouncementUiState(
    val isVisible: Boolean = false,
    val text: String? = null,
)
