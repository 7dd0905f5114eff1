package com.zendevia.shopping.internal.shared

/**
 * What the shopping screens ask of the sheet, sent on [ShoppingViewModel.sideEffectsView]; the
 * events for tracking go on [ShoppingViewModel.eventsView].
 */
internal sealed interface SheetEvent

/** A list was scrolled past its end: the sheet takes over the drag. */
internal object OverscrollEvent : SheetEvent

/** Nothing is left on the navigation stack: the sheet goes back itself. */
internal object BackAction : SheetEvent

/** The product details (or the cart) were opened: the sheet expands. */
internal object ProductDetailsOpened : SheetEvent

/** The sheet was fully expanded. */
internal object SheetExpandedEvent : SheetEvent

/** The sheet was shown. */
internal object ShowSheet : SheetEvent

/** The sheet was hidden. */
internal object HideSheet : SheetEvent

/** The CTA was tapped before a unit was picked for every attribute. */
internal object UnitSelectionRequired : SheetEvent
