package com.zendevia.player

/**
 * Settings shared by the players a factory builds; with [isDebug] each ExoPlayer logs its events.
 */
class PlayerConfigProvider(val isDebug: Boolean = false)
