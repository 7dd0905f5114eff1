/*
 * Pairs the playable being moved to with the reason: automatic advance, seek, repeat or playlist
 * change.
 */
package com.zendevia.player.common

sealed class Transition(val playable: Playable) {
    class Auto(playable: Playable) : Transition(playable)
    class Seek(playable: Playable) : Transition(playable)
    class Repeat(playable: Playable) : Transition(playable)
    class PlaylistChanged(playable: Playable) : Transition(playable)
}
