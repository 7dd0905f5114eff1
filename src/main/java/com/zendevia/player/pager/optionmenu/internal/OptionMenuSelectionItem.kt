/*
 * Holds one option-menu entry: a MoreOptionsType with mutable language, enabled and default flags.
 */
package com.zendevia.player.pager.optionmenu.internal

internal data class OptionMenuSelectionItem(
    val type: MoreOptionsType,
    var language: String = "",
    var isEnabled: Boolean = false,
    var isDefault: Boolean = false
)
