package com.zendevia.player.common

/**
 * What the player does at the end of a playable: stop ([NONE]), go on through the playlist and
 * start it over ([ALL]) or play the same playable again ([ONE]).
 */
enum class RepeatMode {
    NONE,
    ALL,
    ONE
}
