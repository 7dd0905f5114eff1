package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import android.content.Context
import com.zendevia.player.pager.livestreamplayer.internal.utils.OnRecyclerViewGestureTouchListener

/**
 * Gestures on the chat list: a finger dragged down the list (scrolling back to older messages)
 * expands the chat and keeps the auto-scroll as it is; a tap is handed to the view's click
 * listener.
 */
internal class RecyclerViewGestureTouchListener(
    context: Context,
    private val view: ChatMessagesView,
) : OnRecyclerViewGestureTouchListener(context) {

    override fun onScrollUp() {
        view.onScrollUp()
    }

    override fun onSingleTap() {
        view.onChatMessagesClickListener?.onChatMessagesClick()
    }
}
