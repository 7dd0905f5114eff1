/*
 * Converts each product list the channel data source emits into an update event that carries the
 * shared Product model. Null images, units and option names are dropped along the way. Every unit
 * is priced in its product's currency, looked up with CurrencyCode.valueOf. A currency string that
 * names no constant makes valueOf throw, and that exception ends the flow for its collector.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.product.LivestreamProduct
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.common.product.BusinessStore
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnit
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.UpdateProductEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The livestream's product list from its channel, on joining and whenever the host updates it. */
internal class UpdateProductEventsRepositoryImpl(
    private val dataSource: LivestreamProductDataSource,
) : UpdateProductEventsRepository {

    /**
     * This is a plain map over the data source's flow, so every emission becomes an UpdateProducts
     * event and this class never emits Reset.
     */
    override val updateProductsEventsFlow: Flow<UpdateProductEvent> =
        dataSource.productsFlow.map { products -> UpdateProductEvent.UpdateProducts(products.map { it.toProduct() }) }

    /** The channel's product: its units priced in the product's currency, the first image by position as the main one. */
    private fun LivestreamProduct.toProduct(): Product {
        // Images keep the order the channel sent them in; only null entries are removed.
        val images = productImages.filterNotNull().map { ProductImage(it.id, it.imageSrc, it.imagePosition) }
        // A unit image borrows the unit's own id when imageId is null, and takes its position from
        // unitPosition. Null unitOptionsV2 yields no options, every option gets category OTHER,
        // and originalPrice is always null here.
        val units = productUnits.filterNotNull().map { unit ->
            ProductUnit(
                id = unit.unitExtId,
                internalId = unit.id,
                name = unit.unitName,
                price = Money(unit.unitPrice, CurrencyCode.valueOf(productCurrency)),
                originalPrice = null,
                url = unit.unitUrl,
                options = unit.unitOptionsV2.orEmpty().map { ProductUnitOption(it.name, it.value, ProductUnitOption.CATEGORY.OTHER) },
                image = unit.imageSrc?.let { ProductImage(unit.imageId ?: unit.id, it, unit.unitPosition) },
            )
        }
        // unitsImages runs parallel to units and holds null for each unit without an imageSrc. For
        // the main image, a null position counts as Int.MAX_VALUE. Positions [3, null, 1] pick the
        // image at 1, and an empty list gives null.
        return Product(
            id = productExtId,
            internalId = id,
            name = productName,
            currency = productCurrency,
            description = productDescription,
            attributeNames = productOptions.filterNotNull(),
            units = units,
            unitsImages = units.map { it.image },
            images = images,
            mainProductImage = images.minByOrNull { it.position ?: Int.MAX_VALUE },
            hidePrice = hidePrice,
            businessStore = BusinessStore(businessStoreId, businessStoreName),
        )
    }
}
