package com.zendevia.shopping.internal.bottomsheet

// What the sheet collects while it shows, each until the sheet's scope is cancelled.

/** The sheet's look: toolbar, cart, footer and CTA. */
internal suspend fun collectSheetUiState(sheet: ShoppingBottomSheet) = SheetUiStateCollectingJob(sheet)()

/** The screen to show: the pager's page. */
internal suspend fun collectSheetCtaState(sheet: ShoppingBottomSheet) = SheetCtaStateCollectingJob(sheet)()

/** What the pages ask of the sheet. */
internal suspend fun collectSheetEvents(sheet: ShoppingBottomSheet) = SheetEventsCollectingJob(sheet)()

/** The shopping events for the host's listener. */
internal suspend fun collectSharedState(sheet: ShoppingBottomSheet) = SharedStateCollectingJob(sheet)()
