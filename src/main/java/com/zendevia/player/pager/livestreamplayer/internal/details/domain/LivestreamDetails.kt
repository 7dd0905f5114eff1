/*
 * Domain form of a livestream: its id and its known interactions.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.domain

import com.zendevia.common.Interaction

internal data class LivestreamDetails(val id: String, val interactions: List<Interaction>)
