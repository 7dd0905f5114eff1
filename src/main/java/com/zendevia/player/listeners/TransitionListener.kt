/*
 * Callback handed a Transition whenever one is reported to it.
 */
package com.zendevia.player.listeners

import com.zendevia.player.common.Transition

interface TransitionListener {
    fun onTransition(transition: Transition)
}
