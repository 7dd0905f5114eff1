package com.zendevia.common.livestream

import java.io.Serializable

/**
 * State of a livestream: scheduled and not started ([IDLE]), streaming ([ACTIVE]), [PAUSED],
 * ended ([COMPLETED]) or ended with a recording ([REPLAY]).
 */
enum class LivestreamStatus : Serializable {
    ACTIVE,
    COMPLETED,
    IDLE,
    PAUSED,
    REPLAY,
}
