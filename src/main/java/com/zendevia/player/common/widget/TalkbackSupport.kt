package com.zendevia.player.common.widget

/** A widget that changes how it shows or behaves while TalkBack is on. */
interface TalkbackSupport {
    fun setTalkbackMode(isTalkbackOn: Boolean)
}
