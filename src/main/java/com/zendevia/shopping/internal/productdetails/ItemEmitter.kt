/*
 * Emits an ItemClickEvent carrying its fixed item index into the view model's event channel,
 * suspending until that emit returns.
 */
package com.zendevia.shopping.internal.productdetails

internal class ItemEmitter(
    private val viewModel: ProductDetailsViewModel,
    private val itemIndex: Int,
) {
    suspend fun emit() {
        viewModel.eventChannel.emit(
            ItemClickEvent(
                itemIndex = itemIndex,
            ),
        )
    }
}
