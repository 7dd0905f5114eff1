package com.zendevia.player.pager.livestreamplayer.internal.live

/** What the live page shows, in LiveViewModel.State.toLiveUiState's order. */
internal data class LiveUiState(
    val isLoadingVisible: Boolean = false,
    val isInErrorState: Boolean = false,
    val isEnterBtnVisible: Boolean = false,
    val isTitleVisible: Boolean = false,
    val isHeartVisible: Boolean = false,
    val isChatInputVisible: Boolean = false,
    val isPollVisible: Boolean = false,
    val isQuestionVisible: Boolean = false,
    val isChatMessagesVisible: Boolean = false,
    val isPinnedMessageVisible: Boolean = false,
    val isHighlightedProductsVisible: Boolean = false,
    val isChatEmojisVisible: Boolean = false,
    val isBottomButtonsVisible: Boolean = false,
    val isUpdateNameVisible: Boolean = false,
    val isShoppingBagVisible: Boolean = false,
    val isSwipeAllowed: Boolean = true,
    val keepScreenOn: Boolean = false,
    val isInCollapsedStoryBlock: Boolean = false,
    val isCloseVisible: Boolean = true,
    val isLiveCaptionVisible: Boolean = false,
    val isBadgeVisible: Boolean = false,
)
