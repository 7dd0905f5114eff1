/*
 * Shows a list of option values fed from its view model. onCreateView inflates a nullable binding;
 * onViewCreated attaches the adapter and an overscroll listener, then collects the view model's
 * options flow on the main thread. onDestroyView removes the listener, clears the binding and
 * cancels that collection. Setup is skipped entirely when the scope has no parent.
 */
package com.zendevia.shopping.internal.productoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.shopping.databinding.FwShoppingFragmentOptionsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Displays the product options for a certain [ProductAttribute].
 */
class ProductOptionsFragment : ScopeAwareFragment(), OptionSelectionListener {
    /**
     * Non-null only between onCreateView and onDestroyView; requireNotNull throws if it is read
     * outside that window.
     */
    private var binding: FwShoppingFragmentOptionsBinding? = null
    override val scope = EmptyScope()

    /**
     * Kotlin's lazy is synchronized by default; the adapter outlives view destruction, so a
     * recreated view gets the same adapter again.
     */
    @JvmField
    internal val adapterLazy = lazy(OptionsAdapterFactory(this))

    @JvmField
    internal val viewModelLazy = SynchronizedLazyImpl(OptionsViewModelFactory(fragment = this, holder = ParametersHolder()), null)
    internal val viewModel: ProductOptionsViewModel
        get() = viewModelLazy.value

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; Main.immediate starts
     * collecting at once when already on the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FwShoppingFragmentOptionsBinding.inflate(inflater)

        return requireNotNull(binding).root
    }

    /**
     * The listener is removed while the binding still exists; only then is the binding dropped.
     */
    override fun onDestroyView() {
        requireNotNull(binding).rvOptions.removeOverScrollListener()
        binding = null
        // cancelChildren rather than cancel keeps the scope usable, so a recreated view can launch
        // a new collection.
        coroutineScope.coroutineContext.cancelChildren()

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Nothing to set up without a parent scope
        if (scope.parentScope == null) return

        // configure the options list
        with(requireNotNull(binding)) {
            rvOptions.adapter = adapterLazy.value
            rvOptions.setOverScrollListener(OptionsOverscrollListener(this@ProductOptionsFragment))
        }

        // Collects on the main thread until onDestroyView cancels the scope's children.
        coroutineScope.launch {
            viewModel.optionsMappingFlow.collect(OptionsCollector(this@ProductOptionsFragment))
        }
    }

    companion object {
        const val NO_VALUE = 0
    }
}
