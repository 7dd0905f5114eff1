/*
 * Hosts the chat text field with its send and emoji buttons, and connects them to a view model
 * obtained through the DI scope. init must be called once the view is attached under a lifecycle
 * owner. It installs focus, click and editor listeners, then collects the view model's action and
 * state flows through ActionCollector and StateCollector, which write into binding. Focus changes
 * swap the emoji button for the send button and show or hide the soft keyboard. Keyboard
 * visibility reported by KeyboardUtils drops focus and toggles single- and multi-line mode, and
 * KeyboardUtils is destroyed when the scope unbinds.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.getUnwrappedContext
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerChatInputViewBinding
import com.zendevia.uikit.R
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.launch

/**
 * Chat input view: a text input to write and send a new message and an emoji button.
 */
class ChatInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View
        get() = this

    /**
     * No real scope is created here; its scopeId still forms part of the key under which
     * ChatInputViewModelInitializer stores the view model.
     */
    override val scope: DiScope = EmptyScope()

    /**
     * Supplied by ChatInputViewModelInitializer with an empty qualifier and no parameters;
     * resolving it needs a ViewModelStoreOwner reachable from this view, otherwise the initializer
     * throws.
     */
    private val viewModel: ChatInputViewModel by SynchronizedLazyImpl(
        ChatInputViewModelInitializer(this, "", ParametersHolder()),
        null
    )
    /**
     * Stored by init and invoked by sendMessage only when the sent text is not blank.
     */
    private var onMessageSent: (() -> Unit)? = null
    private var emojiClickListener: OnEmojiClickListener? = null
    private var focusChangedListener: OnFocusChangedListener? = null
    /**
     * Resolved from this view's own DI scope, which must provide a KeyboardUtils or the
     * initializer throws; destroyed in onScopeUnBinding.
     */
    private val keyboardUtils: KeyboardUtils by SynchronizedLazyImpl(
        KeyboardUtilsInitializer(this, "", ParametersHolder()),
        null
    )

    /**
     * Inflated and attached to this FrameLayout during construction, so the child views exist
     * before init; internal so the collectors can update it.
     */
    internal val binding =
        FwLivestreamPlayerChatInputViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Throws IllegalArgumentException when no LifecycleOwner is found in the view tree, so call it
     * only after attachment; each call launches another pair of flow collectors.
     */
    fun init(onMessageSent: (() -> Unit)? = null) {
        val lifecycleOwner = findViewTreeLifecycleOwner()
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        // Runs before the view model and KeyboardUtils are first used further down.
        bindDiToViewLifecycle()
        binding.etChatInput.setOnFocusChangeListener { _, hasFocus ->
            binding.ivEmoji.isVisible = !hasFocus
            // Focused shows the send button and hides the emoji button; unfocused does the
            // reverse.
            binding.tvSendMessage.isGone = !hasFocus
            if (hasFocus) {
                showKeyboard()
            } else {
                hideKeyboard()
            }
            updateChatInputFocusedPadding(binding.etChatInput, hasFocus)
            focusChangedListener?.onFocusChanged(hasFocus)
        }
        binding.tvSendMessage.setOnSingleClick {
            sendMessage()
        }
        binding.ivEmoji.setOnClickListener {
            emojiClickListener?.onClick()
        }

        // Sends on the IME send action or on a hardware Enter key-down; returning true consumes
        // the event, while an Enter key-up returns false.
        binding.etChatInput.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                sendMessage()
                true
            } else {
                false
            }
        }
        this.onMessageSent = onMessageSent

        // Both collectors run in the owner's lifecycleScope, so they are cancelled when that
        // lifecycle is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect(
                ActionCollector(
                    this@ChatInputView
                )
            )
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(
                StateCollector(
                    this@ChatInputView
                )
            )
        }

        // The unwrapped context must be an Activity or this cast throws. When the keyboard hides,
        // clearFocus takes focus from the edit text, which fires the focus listener above and
        // restores the emoji button.
        keyboardUtils.observerKeyboardStateChanges(view.getUnwrappedContext() as Activity) { isKeyboardVisible ->
            if (!isKeyboardVisible) {
                clearFocus()
                toSingleLineIfNoText(binding.etChatInput) // Revert them back to single line after the keyboard is completely hidden.
            } else {
                toMultipleLines(binding.etChatInput)
            }
        }
    }

    /**
     * Clears the input focus after a short delay.
     */
    fun clearInputFocus() {
        // Waits CLEAR_FOCUS_DELAY milliseconds; clearing focus then fires the focus listener from
        // init, which hides the keyboard and swaps the buttons back.
        binding.etChatInput.postDelayed(
            { binding.etChatInput.clearFocus() },
            CLEAR_FOCUS_DELAY
        )
    }

    /**
     * Sets listener that notifies about emoji click.
     * @param listener the listener to notify.
     */
    fun setOnEmojiClickListener(listener: OnEmojiClickListener?) {
        this.emojiClickListener = listener
    }

    /**
     * Sets listener that notifies about focus change in the input view.
     * @param listener the listener to notify.
     */
    fun setOnFocusChangeListener(listener: OnFocusChangedListener?) {
        // Overloads View's setOnFocusChangeListener by parameter type; the stored listener is only
        // called from the edit text's focus handler, which init installs.
        this.focusChangedListener = listener
    }

    /**
     * The view model receives every text, even blank, while onMessageSent fires only for non-blank
     * text; for example "   " reaches onSendClicked but not onMessageSent, and the field is
     * cleared in both cases.
     */
    private fun sendMessage() {
        val text = binding.etChatInput.text?.toString().orEmpty()
        viewModel.onSendClicked(text)
        if (text.isNotBlank()) onMessageSent?.invoke()
        binding.etChatInput.text?.clear()
    }

    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(
            binding.etChatInput,
            0
        )
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(windowToken, 0)
    }

    private fun toMultipleLines(editText: EditText) {
        editText.ellipsize = null
        editText.isSingleLine = false
    }

    /**
     * Collapses only an empty field, so a drafted message stays fully visible in multi-line mode
     * after the keyboard hides.
     */
    private fun toSingleLineIfNoText(editText: EditText) {
        if (editText.text.isEmpty()) {
            editText.ellipsize = TextUtils.TruncateAt.END
            editText.isSingleLine = true
        }
    }

    /**
     * Only the end padding changes: fw__space_normal when focused, fw__padding_36 when not; start,
     * top and bottom are kept as they are.
     */
    private fun updateChatInputFocusedPadding(
        chatInputText: AppCompatEditText,
        hasFocus: Boolean
    ) {
        val end = if (hasFocus) {
            chatInputText.resources
                .getDimensionPixelSize(R.dimen.fw__space_normal)
        } else {
            chatInputText.resources
                .getDimensionPixelSize(R.dimen.fw__padding_36)
        }
        chatInputText.setPaddingRelative(
            chatInputText.paddingStart,
            chatInputText.paddingTop,
            end,
            chatInputText.paddingBottom
        )
    }

    /**
     * Releases the keyboard observer set up in init.
     */
    override fun onScopeUnBinding() {
        keyboardUtils.destroy()
    }

    /**
     * Listener that notifies about emoji click.
     */
    fun interface OnEmojiClickListener {
        /**
         * Called on emoji click.
         */
        fun onClick()
    }

    /**
     * Listener that notifies about input view focus change.
     */
    fun interface OnFocusChangedListener {
        /**
         * Called on focus change
         * @param hasFocused true if input view is focus, false otherwise
         */
        fun onFocusChanged(hasFocused: Boolean)
    }

    companion object {
        /**
         * Milliseconds passed to postDelayed in clearInputFocus.
         */
        private const val CLEAR_FOCUS_DELAY = 100L
    }
}
