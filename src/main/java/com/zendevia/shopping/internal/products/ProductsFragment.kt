/*
 * Shows the product list in a RecyclerView and reports product impressions. The DI scope is
 * created eagerly, while the image loader, view model, adapter and impressions tracker are
 * resolved lazily on first access. Once the view exists, it hands the view model's products flow
 * to ProductsCollector. It also schedules an impression check when the sheet shows and clears the
 * seen products when the sheet hides. Impression events cover only products not yet in
 * viewModel.seenProducts, which are then added, so each product is reported once until the next
 * hide.
 */
package com.zendevia.shopping.internal.products

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.launchCollect
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.functions.scope
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.databinding.FwShoppingFragmentProductsBinding
import com.zendevia.shopping.internal.shared.HideSheet
import com.zendevia.shopping.internal.shared.ShowSheet
import com.zendevia.shopping.internal.toEmptyTrackingPayload
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker
import kotlinx.coroutines.launch

internal class ProductsFragment :
    ScopeAwareFragment(),
    ProductsView {
    /**
     * The scope is built with ImageLoaderScopeInitializer so the image loader module is registered
     * for ImageLoaderProvider.
     */
    override val scope: DiScope = scope(ImageLoaderScopeInitializer)

    var binding: FwShoppingFragmentProductsBinding? = null

    internal val imageLoader: ImageLoader by SynchronizedLazyImpl(
        ImageLoaderProvider(this, ParametersHolder()),
        null,
    )
    val viewModel: ProductsViewModel by SynchronizedLazyImpl(
        ProductsViewModelProvider(this, ParametersHolder()),
        null,
    )

    val adapter: ProductAdapter by lazy(ProductsAdapterFactory(this))

    /**
     * The two values, 50 and 1000L, reach the tracker provider under the visibility-percentage and
     * duration-millis qualifiers.
     */
    private val impressionsTracker: RecyclerViewItemsImpressionsTracker by SynchronizedLazyImpl(
        ImpressionsTrackerProvider(
            this,
            ParametersHolder(
                listOf(
                    DiParameter(
                        value = 50,
                        qualifier = "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER",
                    ),
                    DiParameter(
                        value = 1000L,
                        qualifier = "IMPRESSION_DURATION_MILLIS_QUALIFIER",
                    ),
                ),
            ),
        ),
        null,
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FwShoppingFragmentProductsBinding.inflate(inflater)

        return binding!!.root
    }

    override fun onDestroyView() {
        // The tracker and the over-scroll listener are released while binding is still set.
        // Binding is nulled before super, so any later binding!! access would throw.
        impressionsTracker.destroy()
        binding!!.rvProducts.removeOverScrollListener()
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        outState: Bundle?,
    ) {
        super.onViewCreated(view, outState)
        // Without a parent scope the view stays empty: the adapter, flow collection and impression
        // tracking are all skipped.
        if (scope.parentScope == null) {
            return
        }

        binding!!.rvProducts.adapter = adapter
        binding!!.rvProducts.setOverScrollListener(ProductsOverscrollListener(this))

        // The coroutine runs in the view lifecycle's scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.productsFlow
                .collect(ProductsCollector(this@ProductsFragment))
        }

        viewModel.sheetEvents.launchCollect(viewLifecycleOwner) { event ->
            if (event is ShowSheet) {
                // Each ShowSheet triggers a one-off visibility check, because the tracker was
                // initialised without its own schedule.
                impressionsTracker.scheduleImpressionsCheckNoRepeat()
            }

            if (event is HideSheet) {
                // On sheet dismiss reset the impressions
                viewModel.seenProducts.clear()
            }
        }
        setupImpressionTracking()
    }

    private fun setupImpressionTracking() {
        // With ignoreIfLessThanHalfVisible false, visibility filtering is left to the tracker's
        // threshold parameter. The callback receives the adapter positions of visible items.
        impressionsTracker.initWithOutSchedule(
            recyclerView = binding!!.rvProducts,
            ignoreIfLessThanHalfVisible = false,
        ) { visibleItems ->
            // Get visible products
            trackProductImpressions(visibleItems)
        }
    }

    private fun trackProductImpressions(visibleItems: Set<Int>) {
        val visibleProducts =
            visibleItems
                .map {
                    // Positions index adapter.products directly. For example, with seenProducts
                    // holding A and visible positions {0, 1} holding A and B, only B's payload is
                    // emitted, and then B is added.
                    adapter.products[it].product
                }.filterNot { viewModel.seenProducts.contains(it) }

        // Map the visible products to their tracking payloads
        val eventValues = visibleProducts
            .map { it.toEmptyTrackingPayload().toMap() }

        // Emit the impression event
        viewModel.sharedViewModel.emitEvent(
            ShoppingEvent.ProductListImpression(
                productListPayload = eventValues,
            ),
        )
        // Recording the products after emitting keeps later callbacks from reporting them again;
        // the set is cleared only on HideSheet.
        viewModel.seenProducts.addAll(visibleProducts)
    }

    companion object {
        const val NO_VALUE = 0
    }
}
