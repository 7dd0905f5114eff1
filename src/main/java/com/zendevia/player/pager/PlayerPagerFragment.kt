/*
 * Hosts the player pager. It inflates a view binding, resolves a presenter from its DI scope on
 * first use, and hands the presenter the selected index once the view exists. The presenter then
 * drives the screen back through PlayerPagerFragmentView: initialize sets up the pager with the
 * view lifecycle and child fragment manager, and close finishes the host activity. The binding
 * exists only between onCreateView and onDestroyView, and the arguments are expected to come from
 * newInstance.
 */
package com.zendevia.player.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.databinding.FwPlayerPagerFragmentPlayerPagerBinding
import com.zendevia.player.pager.internal.PlayerPagerFragmentPresenter
import com.zendevia.player.pager.internal.PlayerPagerFragmentView

internal class PlayerPagerFragment : ScopeAwareFragment(), PlayerPagerFragmentView {

    /**
     * Holds the inflated binding, which is non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FwPlayerPagerFragmentPlayerPagerBinding? = null
    /**
     * Throws NullPointerException if read outside that window, for example after onDestroyView has
     * run.
     */
    private val binding: FwPlayerPagerFragmentPlayerPagerBinding
        get() = _binding!!

    override val scope: DiScope = EmptyScope()

    // Resolved lazily from this fragment's scope with the fragment itself as parameter
    private val presenter: PlayerPagerFragmentPresenter by run {
        // The fragment itself is the only parameter passed to the presenter's provider.
        val holder = ParametersHolder(
            listOf(DiParameter(this))
        )
        SynchronizedLazyImpl({
            // Looks up the presenter by its class with an empty qualifier. Resolution runs on
            // first access, at the latest in onViewCreated, and a missing binding throws
            // IllegalStateException.
            val key = createKey("", PlayerPagerFragmentPresenter::class.java)
            scope.provideOrNull(key, holder) as PlayerPagerFragmentPresenter?
                ?: throw IllegalStateException("No value found for type ${PlayerPagerFragmentPresenter::class.java}")
        }, null)
    }

    companion object {

        private const val SELECTED_INDEX = "selected_index"

        fun newInstance(
            parentScopeId: String? = null,
            selectedIndex: Int
        ): PlayerPagerFragment {
            return PlayerPagerFragment().apply {
                arguments = Bundle().apply {
                    // The parent scope id is stored only when given, so a null leaves no key in
                    // the bundle.
                    parentScopeId?.let { id -> putString("DI_PARENT_SCOPE_ID_ARG", id) }
                    putInt(SELECTED_INDEX, selectedIndex)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FwPlayerPagerFragmentPlayerPagerBinding.inflate(LayoutInflater.from(container?.context))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireNotNull throws only when the fragment has no arguments at all; a bundle without
        // the index key yields 0.
        presenter.onCreate(selectedFeedElementIndex = requireNotNull(arguments?.getInt(SELECTED_INDEX, 0)))
    }

    /**
     * Finishes the host only when it is a PlayerActivity; in any other host this does nothing.
     */
    override fun close() {
        (activity as? PlayerActivity)?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    /**
     * Enables or disables TalkBack accessibility options for the player surface.
     *
     * @param value `true` to enable TalkBack, `false` to disable.
     */
    fun enableAccessibility(value: Boolean) {
        if (value) {
            // Makes the root reachable again and moves accessibility focus onto the pager view.
            binding.root.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            binding.playerPagerView.performAccessibilityAction(
                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                null
            )
        } else {
            // Hides the root and all its descendants from accessibility services.
            binding.root.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }

    override fun initialize(initialIndex: Int) {
        // Needs a live view, because it uses viewLifecycleOwner and childFragmentManager; it also
        // passes the scope's id as the shoppable feed element id.
        binding.playerPagerView.initialize(
            lifecycleOwner = viewLifecycleOwner,
            fragmentManager = childFragmentManager,
            shoppableFeedElementId = scope.scopeId,
            startIndex = initialIndex
        ) {
            // Close clicks from the pager are routed to the presenter rather than handled here.
            presenter.onCloseButtonClicked()
        }
    }
}
