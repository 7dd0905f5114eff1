/*
 * A poll widget that gets its locale provider and view model from a DI scope and draws the view
 * model's state. The public init overloads all lead to the full init, which records isPermanent,
 * binds DI to the view's lifecycle, sizes the container once after the first layout, builds the
 * option list and starts two collectors on the view tree's lifecycle scope. Those collectors show
 * state changes and forward answered-poll actions to the caller's callbacks. Taps on options, taps
 * on the prompt and expand requests go back into the view model.
 */
package com.zendevia.player.common.widget.poll.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonViewPollBinding
import com.zendevia.player.common.widget.poll.pollFeatureScope
import kotlinx.coroutines.launch

class PollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this

    /**
     * The scope is created on first access and reads isPermanent at that moment, so isPermanent
     * must be assigned before anything touches scope, localeProvider or viewModel.
     */
    override val scope: DiScope by lazy { pollFeatureScope(isPermanent) }
    private val binding = FwPlayerCommonViewPollBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Resolved from the scope on first use; throws IllegalStateException if the scope provides no
     * LocaleProvider.
     */
    private val localeProvider: LocaleProvider by SynchronizedLazyImpl({
        val key = createKey("", LocaleProvider::class.java)
        scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${LocaleProvider::class.java}")
    })
    /**
     * The store key combines the type key with the scope id, so each scope gets its own
     * PollViewModel in the nearest ViewModelStoreOwner.
     */
    private val viewModel: PollViewModel by SynchronizedLazyImpl({
        val key = createKey("", PollViewModel::class.java)
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        val owner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
        ViewModelProvider(owner, factory).get(getViewModelKey(key, scope.scopeId), PollViewModel::class.java)
    })
    private var isPermanent: Boolean = false
    private lateinit var pollOptionAdapter: PollOptionAdapter

    fun init(
        widthPercentage: Float = 1f,
        isPermanent: Boolean,
        onVisibilityChanged: (Boolean) -> Unit = { },
        onPollAnswered: (string: String) -> Unit = { },
    ) {
        // Throws IllegalArgumentException if the view is not yet attached under a LifecycleOwner,
        // so call init only after attachment.
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        this.isPermanent = isPermanent
        bindDiToViewLifecycle()

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the resize run on the first global layout
                // only.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                val containerWidth = (parent as View).width
                // Only a fraction strictly between 0 and 1 narrows the container to that share of the parent's width
                if (widthPercentage > 0 && widthPercentage < 1) {
                    // Example: parent width 1000, margins 20 and 20, widthPercentage 0.5 gives
                    // (1000 - 20 - 20) * 0.5 = 480.
                    binding.container.layoutParams.width =
                        ((containerWidth - binding.container.marginStart - binding.container.marginEnd) * widthPercentage).toInt()
                    binding.container.requestLayout()
                }
            }
        })

        // This must run before the collectors start, because they use the lateinit
        // pollOptionAdapter.
        setupUi()

        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                if (binding.root.isVisible != state.isVisible) {
                    onVisibilityChanged(state.isVisible)
                }

                binding.root.isVisible = state.isVisible

                // Once the poll is in the tally state, the thanks text replaces the question.
                if (state.isTally)
                    binding.prompt.setText(R.string.fw_player_common__poll_thanks)
                else
                    binding.prompt.text = state.prompt

                pollOptionAdapter.setData(state.options, state.isTally, state.total)
                // A collapsed state keeps the prompt but hides the options.
                binding.optionsRecyclerView.isVisible = !state.isCollapsed
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.actions.collect { action ->
                when (action) {
                    is PollViewModel.Action.PollAnswered -> {
                        onPollAnswered.invoke(action.selectedOption)
                    }
                }
            }
        }
    }

    /** The live page's form: its polls go when they end; in a compact story block the poll stays hidden. */
    fun init(isCompact: Boolean, onVisibilityChange: (Boolean) -> Unit, onPollAnswer: (String) -> Unit) {
        // The compact flag is applied after the full init, directly on this view's own visibility.
        init(isPermanent = false, onVisibilityChanged = onVisibilityChange, onPollAnswered = onPollAnswer)
        isVisible = !isCompact
    }

    /** The replay's form: its polls stay with their results once they end. */
    fun init(showResultsWithoutVote: Boolean) = init(isPermanent = showResultsWithoutVote)

    private fun setupUi() {
        // Option taps go to the view model, which may later emit PollAnswered on actions.
        pollOptionAdapter = PollOptionAdapter(localeProvider) { option ->
            viewModel.onPollOptionClicked(option)
        }

        binding.optionsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = pollOptionAdapter
        }

        binding.prompt.setOnClickListener {
            viewModel.onPromptClicked()
        }
    }

    /**
     * Only forwards to the view model, and needs init to have run first so that scope reads the
     * intended isPermanent.
     */
    fun requestExpand() {
        viewModel.onExpandRequested()
    }
}
