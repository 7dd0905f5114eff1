package com.zendevia.videofeed.internal;

import com.zendevia.player.common.PlayerOrchestrator;
import com.zendevia.player.player.LightPlayer;

/**
 * Holds the feed's current LightPlayer together with the player orchestrator,
 * and stops and releases the player on demand.
 */
public final class PlayerHolder {
    public final PlayerOrchestrator orchestrator;
    /**
     * Null when no player is held.
     */
    public LightPlayer player;

    /**
     * Stops the player before releasing it, then clears the field, so a second call finds null and
     * does nothing.
     */
    public final void releasePlayer() {
        LightPlayer it = player;
        if (it != null) {
            it.stop();
        }

        LightPlayer it2 = player;
            if (it2 != null) {
                it2.release();
            }

        player = null;
    }

    public PlayerHolder(PlayerOrchestrator orchestrator) {
        this.orchestrator = orchestrator;
    }
}
