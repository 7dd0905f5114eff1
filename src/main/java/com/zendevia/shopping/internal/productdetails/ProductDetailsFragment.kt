/*
 * Hosts the product details list. Once the view exists, it sets the list adapter and an
 * over-scroll forwarder, then launches UI-state and event collectors on a main-thread coroutine
 * scope. Its dependencies are resolved lazily from this fragment's DI scope through provider
 * objects. The binding lives only between onCreateView and onDestroyView, and onDestroyView
 * removes the listener and cancels the running collectors.
 */
package com.zendevia.shopping.internal.productdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.functions.scope
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.shopping.databinding.FwShoppingFragmentProductDetailsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

internal class ProductDetailsFragment :
    ScopeAwareFragment(),
    ProductDetailsCallbacks {
    override val scope: DiScope = scope(DiModuleInstaller)
    @JvmField
    var binding: FwShoppingFragmentProductDetailsBinding? = null
    /**
     * SupervisorJob keeps one failed collector from cancelling the other, and Main.immediate runs
     * launched code at once when already on the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Each provider runs on first access to the value, not at construction, and throws if the
     * scope has no binding for its type.
     */
    val htmlParserLazy = SynchronizedLazyImpl(
        ShoppingUtilsProvider(
            scopeComponent = this,
            parametersHolder = ParametersHolder(),
        ),
        null,
    )
    val imageLoaderLazy = SynchronizedLazyImpl(
        ImageLoaderProvider(
            scopeComponent = this,
            parametersHolder = ParametersHolder(),
        ),
        null,
    )

    @JvmField
    val adapterLazy = lazy(ProductDetailsControllerFactory(this))
    @JvmField
    val viewModelLazy =
        SynchronizedLazyImpl(
            ProductDetailsViewModelProvider(
                scopeFragment = this,
                parametersHolder = ParametersHolder(),
            ),
            null,
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return FwShoppingFragmentProductDetailsBinding.inflate(inflater).also { binding = it }.root
    }

    override fun onDestroyView() {
        // This runs while binding is still set, because after the next line binding!! would throw.
        binding!!.rvProductDetails.removeOverScrollListener()
        binding = null
        // cancelChildren stops the collectors but leaves the job active, so a recreated view can
        // launch new ones on the same scope.
        coroutineScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        if (scope.parentScope == null) {
            // No parent scope: dependencies cannot be resolved.
            return
        }

        binding!!.rvProductDetails.setAdapter(adapterLazy.value)
        binding!!.rvProductDetails.setOverScrollListener(OverscrollForwarder(this))

        coroutineScope.launch { ProductDetailsUiStateCollector(this@ProductDetailsFragment).collectUiState() }

        coroutineScope.launch { ProductDetailsEventCollector(this@ProductDetailsFragment).collectEvents() }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
