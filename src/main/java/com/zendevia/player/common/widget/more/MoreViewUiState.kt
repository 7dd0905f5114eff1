/*
 * Immutable state holding the more button's optional icon.
 */
package com.zendevia.player.common.widget.more

import com.zendevia.common.widget.WidgetImage

internal class MoreViewUiState(
    val icon: WidgetImage? = null,
)
