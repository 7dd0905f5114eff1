/*
 * Shows a livestream chat as a list pinned to the bottom, with a missed-messages label under it,
 * and resizes itself between a tenth and a quarter of its parent's height. After init() runs on an
 * attached view, three coroutines collect from a view model that is looked up lazily. Message
 * lists go to the ListAdapter and may trigger a delayed scroll to the end. Actions turn into
 * scrolls or collapse/expand calls on the view model, and UI state drives the resize and the
 * label. Reaching the end of the list, clicking the label or scrolling to the end each tell the
 * view model to mark missed messages as read.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerItemChatMessageBinding
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerMissedMessagesBinding
import com.zendevia.uikit.util.FadingEdgeLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ChatMessagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FadingEdgeLayout(context, attrs), ViewScopeComponent {

    /**
     * The view itself is the DI view; the scope's scopeId becomes part of the view model key, so
     * the instance stored for this view is separate per scope.
     */
    override val view: View = this
    override val scope: DiScope = EmptyScope()

    private val recyclerView: RecyclerView
    /**
     * Resolved on first access: it needs the view attached under a ViewModelStoreOwner and throws
     * otherwise, so nothing should touch viewModel before attachment.
     */
    private val viewModel: ChatMessagesViewModel by lazy {
        val holder = ParametersHolder()
        val key = createKey("", ChatMessagesViewModel::class.java)
        val factory = summonFactory(key, holder) as ViewModelProvider.Factory
        val owner = requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        ViewModelProvider(owner, factory).get(key.getViewModelKey(scope.scopeId), ChatMessagesViewModel::class.java)
    }
    private val messageAdapter = Adapter()
    private val missingMessagesBinding: FwLivestreamPlayerMissedMessagesBinding
    private val onRecyclerViewGestureTouchListener: RecyclerViewGestureTouchListener

    var onChatMessageStateChangeListener: ChatMessageUiStateChangeListener? = null
    var onChatMessagesClickListener: ChatMessagesClickListener? = null

    companion object {
        /**
         * Any count above 9 shows the max-display string instead of the number.
         */
        private const val MAX_NUMBER_DISPLAYED_FOR_MISSED_MESSAGES = 9
        /**
         * Wait before reading layout positions after a resize or state change, so the layout
         * manager reports post-layout positions.
         */
        private const val DEFAULT_DELAY_MS = 250L
        private const val SCROLL_TO_END_DELAY_MS = 100L
        /**
         * Fractions of the parent's height, e.g. parent 2000 px gives 200 px collapsed and 500 px
         * expanded.
         */
        private const val COLLAPSED_HEIGHT_PERCENTAGE = .1f
        private const val EXPANDED_HEIGHT_PERCENTAGE = .25f
        /**
         * Positive direction for canScrollVertically, which asks whether the list can still move
         * toward its last item.
         */
        private const val UP = 1
    }

    /**
     * Children are added list first, label second, so the label sits below the list; stackFromEnd
     * keeps a short list against the bottom edge.
     */
    init {
        gravity = Gravity.START or Gravity.BOTTOM
        orientation = VERTICAL
        recyclerView = initRecyclerView()
        missingMessagesBinding = initMissingMessagesView()
        addView(recyclerView)
        addView(missingMessagesBinding.root)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.stackFromEnd = true
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.adapter = messageAdapter
        onRecyclerViewGestureTouchListener = RecyclerViewGestureTouchListener(context, this)
    }

    /**
     * Call once after attachment: it throws without a ViewTreeLifecycleOwner, and a second call
     * would start duplicate collectors and add the touch listener twice. The collectors stop with
     * the lifecycleScope.
     */
    fun init() {
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()
        lifecycleOwner.lifecycleScope.launch {
            // isAutoScrollable is read at each emission, so every list carries the current
            // auto-scroll choice.
            viewModel.messagesFlow.collect { messages ->
                submitList(messages, viewModel.isAutoScrollable)
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.actionsFlow.collect { action ->
                when (action) {
                    is UiAction.ScrollToEnd -> scrollToEnd(action.numberOfMessages)
                    // Collapse and Expand only update the view model; the resize happens when
                    // chatMessageUiStateFlow emits the new state.
                    UiAction.Collapse -> viewModel.onCollapse()
                    UiAction.Expand -> viewModel.onExpand()
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            // render suspends for the delays, so collectLatest cancels an unfinished render when a
            // newer state arrives; two states 100 ms apart leave only the second one rendered.
            viewModel.chatMessageUiStateFlow.collectLatest { state ->
                recyclerView.isVisible = state.isVisible
                render(state)
            }
        }
        recyclerView.addOnItemTouchListener(onRecyclerViewGestureTouchListener)
    }

    override fun onScopeUnBinding() {
        recyclerView.removeOnItemTouchListener(onRecyclerViewGestureTouchListener)
    }

    /**
     * Collapse waits 250 ms before the label is rendered, which then waits another 250 ms, so a
     * collapsed render takes about 500 ms.
     */
    private suspend fun render(state: ChatMessageViewUiState) {
        if (state.isExpanded) {
            expand()
        } else {
            collapse()
        }
        render(state.missedMessagesViewUiState)
    }

    /**
     * The label shows only when the state allows it and the last item is not fully visible. When
     * every message is already in view, the missed ones are marked read instead.
     */
    private suspend fun render(state: MissedMessageViewUiState) {
        val shouldDrawMissingMessages = shouldDrawMissingMessages()
        missingMessagesBinding.root.isVisible = state.isVisible && shouldDrawMissingMessages
        missingMessagesBinding.root.text = when {
            // 12 missed gives the plural string with the max-display value; 1 gives the singular
            // string; 0 and 2 to 9 give the plural string with the count.
            state.numberOfMissedMessages > MAX_NUMBER_DISPLAYED_FOR_MISSED_MESSAGES -> {
                resources.getString(
                    R.string.fw_livestream_player__missed_messages,
                    resources.getString(R.string.fw_livestream_player__missed_messages_max_display_value)
                )
            }

            state.numberOfMissedMessages == 1 -> {
                resources.getString(
                    R.string.fw_livestream_player__missed_message,
                    state.numberOfMissedMessages.toString()
                )
            }

            else -> {
                resources.getString(
                    R.string.fw_livestream_player__missed_messages,
                    state.numberOfMissedMessages.toString()
                )
            }
        }
        if (!shouldDrawMissingMessages) {
            viewModel.onMarkAsReadMissingMessages()
        }
    }

    /**
     * Scrolling is locked while collapsed. After shrinking, the list is moved to its last visible
     * item so the shrink does not leave it at an arbitrary offset.
     */
    private suspend fun collapse() {
        onRecyclerViewGestureTouchListener.enableVerticalScroll(false)
        val params = layoutParams
        params.height = getPercentageHeightFromParent(COLLAPSED_HEIGHT_PERCENTAGE)
        layoutParams = params
        onChatMessageStateChangeListener?.onExpandedStateChanged(false)
        scrollToLastVisibleChatMessage()
    }

    private fun expand() {
        onRecyclerViewGestureTouchListener.enableVerticalScroll(true)
        val params = layoutParams
        params.height = getPercentageHeightFromParent(EXPANDED_HEIGHT_PERCENTAGE)
        layoutParams = params
        onChatMessageStateChangeListener?.onExpandedStateChanged(true)
    }

    /**
     * Casts parent to View, so it throws if detached; an unlaid parent has height 0, giving a 0 px
     * view.
     */
    private fun getPercentageHeightFromParent(heightPercentage: Float): Int {
        val parent = parent as View
        return (parent.height * heightPercentage).toInt()
    }

    /**
     * Inflated without attaching, then added in the init block; clicking it scrolls to the current
     * message count.
     */
    private fun initMissingMessagesView(): FwLivestreamPlayerMissedMessagesBinding {
        val binding = FwLivestreamPlayerMissedMessagesBinding
            .inflate(
                LayoutInflater.from(context),
                this,
                false
            )
        binding.root.layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = resources.getDimensionPixelSize(com.zendevia.uikit.R.dimen.fw__space_normal)
        }
        binding.root.setOnClickListener {
            viewModel.sendUiAction(UiAction.ScrollToEnd(viewModel.messagesFlow.value.size))
        }
        return binding
    }

    /**
     * Height 0 with weight 1 gives the list all vertical space left after the label.
     */
    private fun initRecyclerView(): RecyclerView {
        val recyclerView = RecyclerView(context)
        val layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            1.0f
        )
        recyclerView.layoutParams = layoutParams
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires on each scroll-state change; once the list cannot move further toward its
                // end, the user has seen the newest messages.
                if (!recyclerView.canScrollVertically(UP)) {
                    viewModel.onMarkAsReadMissingMessages()
                }
            }
        })
        return recyclerView
    }

    @UiThread
    private fun scrollToEnd(numberOfMessages: Int) {
        // Skipped while the user drags, and for an empty list; 20 messages scroll to index 19 and
        // mark missed messages as read.
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_DRAGGING && numberOfMessages > 0) {
            recyclerView.smoothScrollToPosition(numberOfMessages - 1)
            viewModel.onMarkAsReadMissingMessages()
        }
    }

    @UiThread
    private suspend fun scrollToLastVisibleChatMessage() {
        delay(DEFAULT_DELAY_MS)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Returns -1 when no item is laid out.
        val lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        recyclerView.scrollToPosition(lastCompletelyVisibleItemPosition)
    }

    @UiThread
    private suspend fun shouldDrawMissingMessages(): Boolean {
        delay(DEFAULT_DELAY_MS)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // An empty adapter gives -1, and findLastCompletelyVisibleItemPosition also gives -1, so
        // the result is false. With 10 items and index 7 fully visible, 9 > 7 gives true.
        val lastItemPosition = recyclerView.adapter?.let { it.itemCount - 1 } ?: 0
        val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        return lastItemPosition > lastCompletelyVisibleItemPosition
    }

    @UiThread
    private fun submitList(messages: List<MessageItem>, autoScroll: Boolean) {
        // ListAdapter diffs off the main thread, so the scroll is posted 100 ms later to land
        // after the new items are applied.
        messageAdapter.submitList(messages)
        if (autoScroll) {
            this.postDelayed({ this.scrollToEnd(messages.size) }, SCROLL_TO_END_DELAY_MS)
        }
    }

    /** A drag towards older messages: the chat expands. */
    internal fun onScrollUp() {
        // The view model is told about the scroll first; the expand itself travels through the
        // action flow to onExpand.
        viewModel.onScrollUp()
        viewModel.sendUiAction(UiAction.Expand)
    }

    fun collapseView() {
        // Routed through the action flow like every collapse, so the resize follows the view
        // model's next state.
        viewModel.sendUiAction(UiAction.Collapse)
    }

    /**
     * Rows are matched by MessageDiffCallback, so resubmitting a list rebinds only changed rows.
     */
    class Adapter : ListAdapter<MessageItem, MessageViewHolder>(MessageDiffCallback()) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MessageViewHolder {
            val binding = FwLivestreamPlayerItemChatMessageBinding
                .inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            return MessageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    class MessageViewHolder(
        private val binding: FwLivestreamPlayerItemChatMessageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Icon visibility is set on every bind because recycled holders may still show a previous
         * message's icon.
         */
        fun bind(message: MessageItem): Unit = with(binding) {
            tvUserName.text = message.username
            tvMessage.text = message.message
            binding.ivIcon.isVisible = message.iconRes != null
            message.iconRes?.let {
                binding.ivIcon.setImageResource(it)
            }
        }
    }

    class MessageDiffCallback : DiffUtil.ItemCallback<MessageItem>() {

        override fun areItemsTheSame(
            oldItem: MessageItem,
            newItem: MessageItem
        ): Boolean {
            // Identity is the id alone; a message edited in place keeps its row.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: MessageItem,
            newItem: MessageItem
        ): Boolean {
            // Data-class equality, so a change in any field, elapsedTime and iconRes included,
            // rebinds the row.
            return oldItem == newItem
        }
    }

    /**
     * A null iconRes hides the row icon.
     */
    data class MessageItem(
        val id: String,
        val username: String,
        val message: String,
        val elapsedTime: Double,
        val iconRes: Int? = null,
    )

    /**
     * Called with true from expand and false from collapse, on every render, even when the state
     * did not change.
     */
    interface ChatMessageUiStateChangeListener {
        fun onExpandedStateChanged(isExpanded: Boolean)
    }

    interface ChatMessagesClickListener {
        fun onChatMessagesClick()
    }
}
