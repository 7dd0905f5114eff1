/*
 * A FrameLayout that shows a pinned chat message, makes any URLs in it into link spans, and
 * expands or collapses the message when tapped. init() starts two coroutines on the view tree's
 * lifecycle scope. One collects the view model's UI states and renders visibility, text, line
 * limits and the arrow. The other collects UI actions, which only rotate the arrow. Taps go back
 * to the view model, but only when the message is already expanded or is currently cut off. init()
 * must run after the view is attached, because the lifecycle owner and the ViewModelStoreOwner are
 * both looked up through the view hierarchy.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewPinnedMessageBinding
import com.zendevia.player.pager.livestreamplayer.internal.utils.UrlParser

import kotlinx.coroutines.launch

internal class PinMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this
    override val scope: DiScope = EmptyScope()

    // View model resolved through the DI factory and scoped to the nearest ViewModelStoreOwner
    private val viewModel: PinMessageViewModel by SynchronizedLazyImpl({
        val key = createKey("", PinMessageViewModel::class.java)
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        val owner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
        // The store key includes this view's scope id, so the owner hands back the same instance
        // on later lookups with that key instead of creating another.
        ViewModelProvider(owner, factory).get(getViewModelKey(key, scope.scopeId), PinMessageViewModel::class.java)
    }, null)
    /**
     * Attaching to this FrameLayout makes it the parent of the inflated layout root.
     */
    internal val binding = FwLivestreamPlayerViewPinnedMessageBinding.inflate(
        /* inflater = */ LayoutInflater.from(context),
        /* parent = */ this,
        /* attachToParent = */ true,
    )

    fun init() {
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()
        // Tapping anywhere on this view, not just the arrow, attempts the toggle.
        setOnClickListener { toggleExpansion() }

        // Each collector runs until the lifecycle scope is cancelled, and every call to init()
        // launches another collector on each flow.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiStatesFlow.collect { pinnedMessageUiState ->
                renderUiState(quickReactionsUiState = pinnedMessageUiState)
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiActionsFlow.collect { pinnedMessageAction ->
                handleUiAction(pinnedMessageAction = pinnedMessageAction)
            }
        }

        // default view state
        binding.container.visibility = GONE
    }

    private fun renderUiState(quickReactionsUiState: UiState) {
        // The container shows only when both flags are true; either one alone keeps it gone.
        binding.container.isVisible = quickReactionsUiState.isVisible &&
                quickReactionsUiState.isMessageVisible

        updatePinnedMessageText(quickReactionsUiState.message)

        quickReactionsUiState.textViewState.render(binding.tvMessage)
        // Posting waits for a layout pass after the new text and maxLines are applied, so the
        // ellipsis check reads the current layout rather than a stale or null one.
        binding.ivUpArrow.post {
            val isExpandable = checkIfMessageIsExpandable()
            // The arrow is fully opaque while expanded or truncated and fully transparent when the
            // whole message already fits, because there is then nothing to expand.
            binding.ivUpArrow.alpha = if (quickReactionsUiState.isExpanded || isExpandable) {
                MAX_ALPHA
            } else {
                MIN_ALPHA
            }
            rotateArrow(quickReactionsUiState.arrowRotation)
        }
    }

    /**
     * A null layout, meaning the text has not been laid out yet, reports false. So does a layout
     * with zero lines.
     */
    private fun checkIfMessageIsExpandable(): Boolean {
        val tvLayout = binding.tvMessage.layout
        if (tvLayout != null) {
            val lines = tvLayout.lineCount
            if (lines > 0) {
                // Only the last visible line is checked. For example, with maxLines 2 and a long
                // message, line index 1 has an ellipsis count above 0, so this returns true.
                val ellipsisCount = tvLayout.getEllipsisCount(lines - 1)
                return ellipsisCount > 0
            }
        }
        return false
    }

    private fun TextViewState.render(textView: TextView) {
        textView.apply {
            maxLines = this@render.maxLines
            ellipsize = this@render.ellipsize
        }
    }

    private fun collapsePinnedMessage() {
        rotateArrow(ArrowRotation.DOWN)
    }

    private fun expandPinnedMessage() {
        rotateArrow(ArrowRotation.UP)
    }

    /**
     * Actions only rotate the arrow; the new line limits arrive separately through the next UI
     * state.
     */
    private fun handleUiAction(pinnedMessageAction: UiAction) {
        when (pinnedMessageAction) {
            UiAction.Collapse -> collapsePinnedMessage()
            UiAction.Expand -> expandPinnedMessage()
        }
    }

    private fun isViewExpanded(): Boolean {
        return viewModel.pinnedMessageUiState.isExpanded
    }

    private fun rotateArrow(rotation: ArrowRotation) {
        binding.ivUpArrow.rotation = rotation.angle
    }

    private fun toggleExpansion() {
        // A collapsed message that fits without truncation ignores taps, so it never toggles into
        // an expanded state that looks the same.
        if (isViewExpanded() || checkIfMessageIsExpandable()) {
            viewModel.toggleViewExpansion()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun updatePinnedMessageText(message: String?) {
        // A null message clears the text but leaves any earlier touch listener on the text view.
        val spannableString = message?.toSpannableString()
        if (spannableString != null) {
            binding.tvMessage.setOnTouchListener(UrlSpanTouchListener(spannableString))
        }
        binding.tvMessage.text = spannableString
    }

    private fun String.toSpannableString(): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder(this)
        // Each URL range found by the parser gets a URLSpan; the exclusive flags stop text
        // inserted at a range's edges from joining the link.
        for (url in UrlParser(this).getAllUrlsTextPositions()) {
            spannableString.setSpan(
                URLSpan(url.url),
                url.startIndex,
                url.endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return spannableString
    }

    companion object {
        private const val MAX_ALPHA = 1f
        private const val MIN_ALPHA = 0f
    }
}
