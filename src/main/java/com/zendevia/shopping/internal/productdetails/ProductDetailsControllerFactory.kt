/*
 * Builds the product details adapter for a fragment from its lifecycle scope, HTML parser and
 * image loader, plus two callbacks. The color callback updates the shared option state. The link
 * callback emits a tracking event, then checks product id, unit id and URL in that order and
 * reports the first missing one as an error. When all three are present, the host's link listener
 * gets the first chance to handle the link, with an ACTION_VIEW intent as the fallback.
 */
package com.zendevia.shopping.internal.productdetails

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.ShoppingProductUtils
import com.zendevia.shopping.internal.productdetails.colorselector.ProductColorItem

internal class ProductDetailsControllerFactory(
    private val fragment: ProductDetailsFragment
) : () -> ProductDetailsAdapter {
    override fun invoke(): ProductDetailsAdapter {
        return with(fragment) {
            ProductDetailsAdapter(
                this,
                this@ProductDetailsControllerFactory.fragment.lifecycleScope,
                htmlParserLazy.value,
                imageLoaderLazy.value,
                { item: ProductColorItem ->
                    if (item.image != null) {
                        // Colors without an image are ignored, so the selected option only changes
                        // for colors that have one.
                        val colorOption = item.colorOption
                        viewModelLazy.value.sharedState.updateOptionValue(
                            colorOption.name, colorOption.value
                        )
                    }
                },
                {
                    val detailsViewModel = viewModelLazy.value
                    val manager = detailsViewModel.sharedState
                    val selected = manager.shoppingState.value
                    // Tracking runs before any validation, so a tap is tracked even when opening
                    // later fails, and the event's URL may be null.
                    if (selected != null) {
                        manager.emitEvent(
                            ShoppingEvent.ClickPdpLink(
                                ShoppingProductUtils.toTrackingPayload(selected),
                                manager.drawerTrackingState,
                                selected.selectedUnit?.url
                            )
                        )
                    }
                    // State is read again instead of reusing selected; if it is null, nothing
                    // opens and no error is reported.
                    val current = manager.shoppingState.value
                    if (current != null) {
                        val productId = current.currentProduct.id
                        val unitId = current.selectedUnit?.id
                        val url = current.selectedUnit?.url
                        // A null product id is reported even when unit id and URL are also null,
                        // and a missing URL is reported only once both ids exist.
                        if (productId == null) {
                            detailsViewModel.shopping.notifyShoppingError(
                                ShoppingError.ShowProductInfoError.NullProductId
                            )
                        } else if (unitId == null) {
                            detailsViewModel.shopping.notifyShoppingError(
                                ShoppingError.ShowProductInfoError.NullUnitId
                            )
                        } else if (url != null) {
                            // The host app may handle the link; otherwise open it in a browser
                            val listener = detailsViewModel.shopping.productLinkClickListener
                            // The fallback runs when no listener is set or the listener returns
                            // false.
                            if (listener == null ||
                                !listener.onProductLinkClick(productId, unitId, url, manager.getVideoInfo())
                            ) {
                                val contextHolder = detailsViewModel.contextHolder
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                // NEW_TASK is required when the contextHolder's context is not an
                                // Activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                try {
                                    contextHolder.context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    // If no app can handle the intent, the failure is logged and
                                    // reported as FailedToLaunchUrl instead of propagating.
                                    contextHolder.logger.e("Browser not found", e = e)
                                    detailsViewModel.shopping.notifyShoppingError(
                                        ShoppingError.ShowProductInfoError.FailedToLaunchUrl
                                    )
                                }
                            }
                        } else {
                            detailsViewModel.shopping.notifyShoppingError(
                                ShoppingError.ShowProductInfoError.NullProductWebUrl
                            )
                        }
                    }
                },
            )
        }
    }
}
