package com.zendevia.shopping.internal.productdetails

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.ShoppingProductUtils
import com.zendevia.shopping.internal.productdetails.colorselector.ProductColorItem

class ProductDetailsControllerFactory(
    private val viewModel: ProductDetailsFragment
) : () -> ProductDetailsAdapter {
    override fun invoke(): ProductDetailsAdapter {
        return with(viewModel) {
            ProductDetailsAdapter(
                viewModel = this,
                scope = this@ProductDetailsControllerFactory.viewModel.lifecycleScope,
                utilities = shoppingUtilsLazy.value,
                imageLoader = imageLoaderLazy.value,
                onOptionSelected = { item: ProductColorItem ->
                    if (item.image != null) {
                        // Only options with an image are selected; taps on others do nothing.
                        val colorOption = item.colorOption
                        viewModelLazy.value.productManager.selectOption(
                            colorOption.name, colorOption.value
                        )
                    }
                },
                onLinkClick = {
                    val detailsViewModel = viewModelLazy.value
                    val manager = detailsViewModel.productManager
                    val selected = manager.selectedProduct.value
                    if (selected != null) {
                        // The click event is sent whenever a product is selected, even if the link
                        // turns out to be unusable below.
                        manager.sendEvent(
                            ShoppingEvent.ClickPdpLink(
                                ShoppingProductUtils.toEventProduct(selected),
                                manager.eventInfo(),
                                selected.selectedUnit()?.url
                            )
                        )
                    }
                    val current = manager.selectedProduct.value
                    if (current != null) {
                        val productId = current.product.id
                        val unitId = current.selectedUnit()?.id
                        val url = current.selectedUnit()?.url
                        // The checks run in order: product id, then unit id, then URL. The first
                        // missing value is reported and no link is opened.
                        if (productId == null) {
                            detailsViewModel.shoppingHandler.reportError(
                                ShoppingError.ShowProductInfoError.NullProductId
                            )
                        } else if (unitId == null) {
                            detailsViewModel.shoppingHandler.reportError(
                                ShoppingError.ShowProductInfoError.NullUnitId
                            )
                        } else if (url != null) {
                            // The host app may handle the link; otherwise open it in a browser
                            val listener = detailsViewModel.shoppingHandler.onProductLinkClickListener
                            // A listener that returns true has handled the link. A missing
                            // listener or a false result falls back to the browser.
                            if (listener == null ||
                                !listener.onProductLinkClick(productId, unitId, url, manager.linkClickInfo())
                            ) {
                                val launcher = detailsViewModel.urlLauncher
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                // NEW_TASK is required when the launcher's context is not an
                                // Activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                try {
                                    launcher.context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    // With no app able to view the URL, the error is logged and
                                    // reported instead of crashing.
                                    launcher.logger.e("Browser not found", throwable = e)
                                    detailsViewModel.shoppingHandler.reportError(
                                        ShoppingError.ShowProductInfoError.FailedToLaunchUrl
                                    )
                                }
                            }
                        } else {
                            detailsViewModel.shoppingHandler.reportError(
                                ShoppingError.ShowProductInfoError.NullProductWebUrl
                            )
                        }
                    }
                },
            )
        }
    }
}
