/*
 * Hosts a horizontal row of emoji buttons whose visibility is driven by a view model. init throws
 * unless a LifecycleOwner is found in the view tree. It then binds the DI scope, installs the
 * adapter, starts collecting uiState to show or hide the row, and notifies the view model. A tap
 * goes to the view model's send handler first and then to the caller's optional callback.
 * toggleVisibility and hide only forward to the view model.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewEmojisBinding
import kotlinx.coroutines.launch

internal class EmojisView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle), ViewScopeComponent {

    override val view: View = this
    override val scope: DiScope = EmptyScope()

    // Resolves the view model lazily through the DI factory bound to the nearest ViewModelStoreOwner
    private val viewModel: EmojisViewModel by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<EmojisViewModel>({
            val key = createKey("", EmojisViewModel::class.java)
            val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
            // Throws if no ViewModelStoreOwner is found above this view. The instance is kept in
            // that owner's store under a key combined with this scope's id.
            val owner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
            ViewModelProvider(owner, factory).get(getViewModelKey(key, scope.scopeId), EmojisViewModel::class.java)
        }, null)
    }

    /**
     * attachToParent is true, so the inflated layout becomes a child of this FrameLayout at
     * construction.
     */
    private val binding = FwLivestreamPlayerViewEmojisBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    companion object {
        private val EMOJIS_LIST = listOf(
            "❤️",
            "\uD83D\uDC4F",
            "\uD83D\uDE0D",
            "\uD83D\uDC4B",
            "\uD83C\uDF89\uFE0F",
        )
    }

    fun init(onEmojiSent: (() -> Unit)? = null) {
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }

        bindDiToViewLifecycle()

        setupEmojis(onEmojiSent)

        // Runs in the lifecycle owner's scope, so collection stops when that scope is cancelled.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                binding.emojis.isVisible = uiState.isVisible
            }
        }

        viewModel.onInitialized()
    }

    fun toggleVisibility() {
        viewModel.onToggleVisibility()
    }

    fun hide() {
        viewModel.onHide()
    }

    private fun setupEmojis(onEmojiSent: (() -> Unit)?) {
        binding.emojis.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = EmojisAdapter(EMOJIS_LIST) { emoji ->
            viewModel.onSendClicked(emoji)
            // Runs after the view model has handled the emoji; the caller's callback receives no
            // argument.
            onEmojiSent?.invoke()
        }
        binding.emojis.adapter = adapter
    }

    override fun onScopeUnBinding() {
        // Clears the adapter when the DI scope unbinds, so the RecyclerView drops its reference to
        // the adapter and its callback.
        binding.emojis.adapter = null
    }
}
