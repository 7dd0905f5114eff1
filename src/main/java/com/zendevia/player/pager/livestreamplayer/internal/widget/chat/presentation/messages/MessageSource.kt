/*
 * Holds the chat message list behind a read-write lock, so appends, replacements, ordered inserts
 * and removals run one at a time while reads can run together. getMessages returns a copy, so
 * later writes never change a list a caller already holds.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal class MessageSource {

    private val lock = ReentrantReadWriteLock()
    private val internalList = mutableListOf<ChatMessagesView.MessageItem>()

    fun appendMessageList(list: List<ChatMessagesView.MessageItem>) {
        lock.write {
            internalList.addAll(list)
        }
    }

    fun clearAndAppend(list: List<ChatMessagesView.MessageItem>) {
        lock.write {
            internalList.clear()
            internalList.addAll(list)
        }
    }

    fun getMessages(): List<ChatMessagesView.MessageItem> = lock.read {
        internalList.toList()
    }

    // Inserts the message before the first one with a later elapsed time, keeping the list ordered.
    fun recoverMessage(messageItem: ChatMessagesView.MessageItem) {
        lock.write {
            // For elapsed times [1, 3, 5] and a new item at 3, the index is 2, which places it
            // after the existing 3. When no item is later, the new item is appended.
            val index = internalList.indexOfFirst { it.elapsedTime > messageItem.elapsedTime }
            if (index == -1) {
                internalList.add(messageItem)
            } else {
                internalList.add(index, messageItem)
            }
        }
    }

    fun removeMessageById(id: String) {
        lock.write {
            // Only the first item with this id is removed, and an unknown id leaves the list
            // unchanged.
            val messageItem = internalList.firstOrNull { it.id == id }
            messageItem?.let { internalList.remove(it) }
        }
    }
}
