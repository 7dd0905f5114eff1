package com.zendevia.player.pager.internal

/** What the pager's presenter drives: the pager set up at an index, and closing. */
internal interface PlayerPagerFragmentView {
    fun initialize(initialIndex: Int)
    fun close()
}
