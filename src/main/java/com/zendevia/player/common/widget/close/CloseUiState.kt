/*
 * Immutable snapshot of which icon CloseView draws; the visibility flags default to false, while
 * both custom icons must be passed explicitly, possibly as null.
 */
package com.zendevia.player.common.widget.close

import com.zendevia.common.widget.WidgetImage

internal data class CloseUiState(
    val isCloseVisible: Boolean = false,
    val isFullScreenVisible: Boolean = false,
    val isPipVisible: Boolean = false,
    val customCloseIcon: WidgetImage?,
    val customPipIcon: WidgetImage?,
    val hideFullScreenIcon: Boolean = false
)
