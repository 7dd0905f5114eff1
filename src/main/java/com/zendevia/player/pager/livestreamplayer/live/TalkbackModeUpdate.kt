package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.common.isTalkbackEnabled

/**
 * When talkbackModeOn disagrees with the system setting, talkbackMode keeps its previous value,
 * and a null layout manager throws.
 */
internal fun LiveFragment.applyTalkbackMode(talkbackModeOn: Boolean) {
    // Talkback mode changes only when the reported state agrees with the system talkback setting.
    if (talkbackModeOn && requireContext().isTalkbackEnabled()) {
        previousNextVideoLayoutManager.setTalkbackMode(true)
    } else if (!talkbackModeOn && requireContext().isTalkbackEnabled().not()) {
        previousNextVideoLayoutManager.setTalkbackMode(false)
    }
}
