package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation

/** What the ticker's scroll animation should do. */
internal sealed interface AnnouncementUiAction {
    object PlayAnimation : AnnouncementUiAction
    object PauseAnimation : AnnouncementUiAction
    object ResetAnimation : AnnouncementUiAction
}
