/*
 * Exposes paused state as a Boolean flow, hiding the raw livestream status events.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.domain

import kotlinx.coroutines.flow.Flow

internal interface PausedRepository {
    val isPausedStatusEventFlow: Flow<Boolean>
}
