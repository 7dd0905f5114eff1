/*
 * Copies each transcription string from a multihost player into the fragment's transcription view;
 * for any other player type it returns null immediately and collects nothing.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.livestream.LivestreamMultihostController
import com.zendevia.livestream.LivestreamPlayer
import kotlinx.coroutines.flow.collect

internal suspend fun LiveFragment.collectTranscription(player: LivestreamPlayer) =
    (player as? LivestreamMultihostController)?.transcriptionStringState?.collect {
        binding.liveTranscriptionView.setText(it)
    }
