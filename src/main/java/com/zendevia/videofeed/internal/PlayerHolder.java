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
        LightPlayer playerToStop = player;
        if (playerToStop != null) {
            playerToStop.stop();
        }

        LightPlayer playerToRelease = player;
        if (playerToRelease != null) {
            playerToRelease.release();
        }

        player = null;
    }

    public PlayerHolder(PlayerOrchestrator orchestrator) {
        this.orchestrator = orchestrator;
    }
}
