/*
 * Turns the repository's livestream chat streams into a list of message items and a UI state for
 * the chat view. New messages are deduplicated, buffered, grouped into chunks of at most 100 and
 * appended through a shared MessageSource. Each chunk also raises the missed-message count.
 * Moderator events remove or restore single messages, and a reset stream replaces the list; all
 * three paths write to the same MessageSource and then republish its messages. Expand, collapse
 * and mark-as-read calls change only the UI state, while UI actions are passed on as one-time
 * events.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.livestream.LivestreamMessageModerator
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.internal.utils.PoolUtil
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatUserType
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesView.MessageItem
import com.zendevia.utility.SingleEventFlow
import java.util.LinkedList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * isReplay picks the starting UI state and decides whether the missed-messages indicator may show;
 * the repository is only read in init, so it is not kept as a field.
 */
internal class ChatMessagesViewModel(
    chatMessagesRepository: ChatMessagesRepository,
    private val isReplay: Boolean,
) : ViewModel() {
    private val _messagesFlow = MutableStateFlow<List<MessageItem>>(listOf())
    private val _actionsFlow = SingleEventFlow<UiAction>()
    /**
     * Replay sessions start in the replay state and live sessions start expanded; later changes go
     * through copy or the expanded and collapsed factories.
     */
    private val _chatMessageUiStateFlow: MutableStateFlow<ChatMessageViewUiState> = MutableStateFlow(
        when {
            isReplay -> ChatMessageViewUiState.replay()
            else -> ChatMessageViewUiState.expanded()
        }
    )
    /**
     * Reads the current UI state on each access, so it reflects the latest expand, collapse or
     * mark-as-read change.
     */
    private val isAutoScrollAlwaysOn: Boolean
        get() = _chatMessageUiStateFlow.value.isAutoScrollAlwaysOn
    val chatMessageUiStateFlow: StateFlow<ChatMessageViewUiState>
        get() = _chatMessageUiStateFlow
    internal val messagesFlow: MutableStateFlow<List<MessageItem>>
        get() = _messagesFlow
    internal val actionsFlow: Flow<UiAction>
        get() = _actionsFlow

    /**
     * Shared by the new-message, moderator and reset collectors; after each change the full list
     * from getMessages is pushed into _messagesFlow.
     */
    private var messageSource = MessageSource()

    val isAutoScrollable : Boolean
        get() {
            return _chatMessageUiStateFlow.value.isAutoScrollable
        }

    init {
        // collectLatest keeps chat visibility in step with the repository's enabled flag and
        // leaves the other UI state fields as they are.
        viewModelScope.launch {
            chatMessagesRepository.getChatEnabledFlow().collectLatest { chatEnabled ->
                _chatMessageUiStateFlow.update { viewState -> viewState.copy(isVisible = chatEnabled) }
            }
        }

        // Chat related logic, add new messages command
        viewModelScope.run {
            // Consecutive equal messages are dropped, and if the collector falls more than 100
            // messages behind, the oldest waiting ones are discarded instead of suspending the
            // repository flow.
            val bufferedMessagesFlow = chatMessagesRepository.getChatMessagesFlow()
                .distinctUntilChanged()
                .buffer(NEW_MESSAGE_BUFFER_CAPACITY, BufferOverflow.DROP_OLDEST)

            // A second bounded buffer that lets the chunking loop below drain everything already
            // waiting with non-suspending tryReceive calls.
            val bufferInputChannel =
                Channel<ChatMessage>(capacity = NEW_MESSAGE_BUFFER_CAPACITY)
            val bufferedChunksFlow =
                channelFlow<List<ChatMessage>> {
                    coroutineScope {
                        // The producer copies every buffered message into the channel; send
                        // suspends when 100 are waiting, which holds back the flow so its own
                        // buffer drops old ones.
                        launch {
                            try {
                                bufferedMessagesFlow.collect { bufferInputChannel.send(it) }
                            } finally {
                                // Closing in finally, on completion or cancellation, is what lets
                                // the chunking loop see isClosedForReceive and stop.
                                bufferInputChannel.close()
                            }
                        }
                        launch {
                            // Each pass builds one chunk: it waits for one message, then takes
                            // whatever else is already queued, up to 100. Example: with 250
                            // messages queued, chunks of 100, 100 and 50 are sent, with a 20 ms
                            // pause after each.
                            while (bufferInputChannel.isClosedForReceive.not()) {
                                val currentChunk =
                                    PoolUtil.instance.pool.acquire() as? LinkedList<ChatMessage> ?: LinkedList()

                                // Suspends until a message arrives; if the channel closes first
                                // this is null, and the empty chunk is still sent, adding zero to
                                // the missed count.
                                val bufferItemOutput = bufferInputChannel.receiveCatching().getOrNull()
                                var nextChatItem = bufferItemOutput

                                while (nextChatItem != null) {
                                    currentChunk.add(nextChatItem)

                                    // Caps a chunk at NEW_MESSAGE_BUFFER_CAPACITY; remaining
                                    // messages stay in the channel for the next pass.
                                    if (currentChunk.size >= NEW_MESSAGE_BUFFER_CAPACITY) {
                                        break
                                    }
                                    // tryReceive never suspends, so the chunk ends as soon as the
                                    // channel is momentarily empty.
                                    nextChatItem = bufferInputChannel.tryReceive().getOrNull()
                                }

                                // Send chunk to channel
                                send(currentChunk)

                                // Wait in this block
                                delay(NEW_MESSAGE_CHECK_INTERVAL)

                                // Release the list
                                PoolUtil.releaseList(currentChunk)
                            }
                        }
                    }
                }

            // Appends each chunk of new messages and updates the missed messages state
            val messageItemsFlow: Flow<List<ChatMessage>> = bufferedChunksFlow.onEach {
                // Each chunk is mapped to MessageItems before it is appended, and the whole list
                // is published again so the view gets the new state.
                messageSource.appendMessageList(it.map(::mapToMessageItem))
                _messagesFlow.value = messageSource.getMessages()

                // The chunk size is added to the current count; for example 3 missed plus a chunk
                // of 5 gives 8.
                updateMissedMessagesViewUiState(
                    newMessagesCount = it.size,
                )
            }
            messageItemsFlow.launchIn(viewModelScope)
        }

        // Chat related logic, delete and recover message commands
        viewModelScope.run {
            // Delete and undelete events are handled one by one in arrival order; repeated
            // identical events in a row are skipped.
            chatMessagesRepository.getChatControlledMessagesFlow()
                .distinctUntilChanged()
                .onEach { moderatorMessage ->
                    when (moderatorMessage) {
                        is LivestreamMessageModerator.ChatDeleteMessage -> {
                            // A missing id is passed on as an empty string.
                            messageSource.removeMessageById(id = moderatorMessage.id.orEmpty())
                            _messagesFlow.value = messageSource.getMessages()
                        }

                        is LivestreamMessageModerator.ChatUnDeleteMessage -> {
                            // The restored message is rebuilt from the moderator event, with
                            // missing fields replaced by empty strings and a missing time by 0.0.
                            // It is mapped the same way as live messages, so the same icon rules
                            // apply.
                            messageSource.recoverMessage(
                                mapToMessageItem(
                                    chatMessage = ChatMessage(
                                        id = moderatorMessage.id.orEmpty(),
                                        elapsedTime = moderatorMessage.abosluteTime ?: 0.0,
                                        username = moderatorMessage.userName.orEmpty(),
                                        userType = ChatUserType.from(moderatorMessage.userGroup.orEmpty()),
                                        messageText = moderatorMessage.text.orEmpty()
                                    )
                                )
                            )
                            _messagesFlow.value = messageSource.getMessages()
                        }

                        // Null events change neither the list nor the UI state.
                        null -> Unit
                    }
                }
                .launchIn(viewModelScope)
        }

        observeMessagesReset(chatMessagesReset = chatMessagesRepository.getChatMessagesReset())
    }

    /**
     * Only live sessions show the missed-messages indicator; in replay it stays hidden while the
     * count still grows.
     */
    private fun enableMissingMessages(): Boolean = isReplay.not()

    /**
     * A reset replaces the list instead of appending to it; distinctUntilChanged skips a reset
     * equal to the previous one.
     */
    private fun observeMessagesReset(chatMessagesReset: Flow<List<ChatMessage>>) {
        viewModelScope.launch {
            chatMessagesReset
                .distinctUntilChanged()
                .collect { chatMessages ->
                    val clearedAndSelectedMessages: List<MessageItem> =
                        chatMessages.take(RESET_MESSAGE_BUFFER_CAPACITY).map(::mapToMessageItem)
                    // Only the first 1,000 messages are kept; for example a reset of 1,500
                    // messages shows the first 1,000 and adds 1,000 to the missed count.
                    messageSource.clearAndAppend(clearedAndSelectedMessages)
                    _messagesFlow.value = messageSource.getMessages()
                    // An empty reset still clears the list but leaves the missed-messages state
                    // unchanged.
                    if (clearedAndSelectedMessages.isNotEmpty()) {
                        updateMissedMessagesViewUiState(
                            newMessagesCount = clearedAndSelectedMessages.size,
                        )
                    }
                }
        }
    }

    /**
     * Builds a new indicator state from the current count, so calls from the chunk and reset paths
     * add up until onMarkAsReadMissingMessages sets the count back to 0.
     */
    private fun updateMissedMessagesViewUiState(
        newMessagesCount: Int,
    ) {
        val updatedNumberOfMissedMessages =
            _chatMessageUiStateFlow.value.missedMessagesViewUiState.numberOfMissedMessages + newMessagesCount

        val updateMissingMessages = MissedMessageViewUiState(
            isVisible = enableMissingMessages(),
            numberOfMissedMessages = updatedNumberOfMissedMessages,
        )

        _chatMessageUiStateFlow.value = _chatMessageUiStateFlow.value.copy(
            missedMessagesViewUiState = updateMissingMessages
        )
    }

    private fun mapToMessageItem(
        chatMessage: ChatMessage,
    ): MessageItem {

        // Only hosts and moderators get an icon; every other user type gets null.
        val resId = getUserIcon(chatMessage.userType)
        return MessageItem(
            id = chatMessage.id,
            username = chatMessage.username,
            message = chatMessage.messageText,
            elapsedTime = chatMessage.elapsedTime,
            iconRes = resId,
        )
    }

    private fun getUserIcon(userType: ChatUserType): Int? {
        val resId = when (userType) {
            ChatUserType.HOST -> {
                R.drawable.fw_livestream_player__ic_chat_host
            }

            ChatUserType.MODERATOR -> {
                R.drawable.fw_livestream_player__ic_chat_moderator
            }

            else -> {
                null
            }
        }
        return resId
    }

    /**
     * Only an expanded state is replaced, carrying over visibility and missed-message state; any
     * other state is returned unchanged.
     */
    fun onCollapse() {
        _chatMessageUiStateFlow.update { currentState ->
            when {
                currentState.isExpanded -> ChatMessageViewUiState.collapsed(
                    isVisible = currentState.isVisible,
                    missedMessagesViewUiState = currentState.missedMessagesViewUiState
                )

                else -> currentState
            }
        }
    }

    /**
     * Any non-expanded state is replaced by the expanded one with the same visibility and
     * missed-message state.
     */
    fun onExpand() {
        _chatMessageUiStateFlow.update { currentState ->
            when {
                currentState.isExpanded -> currentState
                else ->
                    ChatMessageViewUiState.expanded(
                        isVisible = currentState.isVisible,
                        missedMessagesViewUiState = currentState.missedMessagesViewUiState
                    )
            }

        }
    }

    /**
     * Hides the indicator, resets the count to 0 and turns auto-scroll always-on, so the next
     * chunk counts from zero.
     */
    fun onMarkAsReadMissingMessages() {
        _chatMessageUiStateFlow.value = _chatMessageUiStateFlow.value.copy(
            missedMessagesViewUiState = MissedMessageViewUiState(
                isVisible = false,
                numberOfMissedMessages = 0,
            ),
            isAutoScrollAlwaysOn = true,
        )
    }

    fun onScrollUp() {
        _chatMessageUiStateFlow.value = _chatMessageUiStateFlow.value.copy(
            isAutoScrollAlwaysOn = isAutoScrollAlwaysOn,
        )
    }

    /**
     * tryEmit does not suspend, so this can be called from UI code outside a coroutine.
     */
    fun sendUiAction(uiAction: UiAction) {
        _actionsFlow.tryEmit(uiAction)
    }

    companion object {
        /**
         * Both the size limit of one chunk and the capacity of each of the two buffers in front of
         * the chunking loop.
         */
        const val NEW_MESSAGE_BUFFER_CAPACITY = 100
        /**
         * Pause in milliseconds after each chunk is sent, which spaces out list updates during
         * bursts.
         */
        const val NEW_MESSAGE_CHECK_INTERVAL = 20L
        /**
         * Upper limit on messages kept from one reset.
         */
        const val RESET_MESSAGE_BUFFER_CAPACITY = 1_000
    }
}
