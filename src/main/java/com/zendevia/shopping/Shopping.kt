package com.zendevia.shopping

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.product.Product
import com.zendevia.error.shopping.ShoppingError

/**
 * A set of methods to integrate Shopping experience.
 */
interface Shopping {
    /**
     * Sets or clears the [OnProductCardClickListener]. Upon clicking on a product card,
     * [OnProductCardClickListener.onProductCardClick] will be called.
     */
    fun setOnProductCardClickListener(listener: OnProductCardClickListener?)

    /**
     * Sets or clears the [OnProductLinkClickListener]. Upon clicking on a product web link,
     * [OnProductLinkClickListener.onProductLinkClick] will be called.
     */
    fun setOnProductLinkClickListener(listener: OnProductLinkClickListener?)


    /**
     * Sets or clears the [OnCartClickListener]. Upon clicking on a cart,
     * [OnCartClickListener.onCartClick] will be called.
     *
     */
    fun setOnCartClickListener(listener: OnCartClickListener?)

    /**
     * Sets or clears the [OnCtaButtonClickListener].
     */
    fun setOnCtaButtonClicked(listener: OnCtaButtonClickListener?)

    /**
     * Sets or clears the [OnShoppingErrorListener].
     */
    fun setOnShoppingErrorListener(listener: OnShoppingErrorListener?)

    /**
     * Sets or clears the [OnProductHydrationListener].
     *
     * Products passed to the listener can be updated with [ProductHydrator.hydrate]. [ProductHydrator.completeHydration]
     * returns the list of [Product]s that contains both hydrated and not hydrated products.
     *
     * @param listener an implementation of [OnProductHydrationListener].
     */
    fun setOnProductHydrationListener(listener: OnProductHydrationListener?)

    /**
     * Sets the [ShoppingViewOptions] used by the shopping views.
     */
    fun setShoppingViewOptions(options: ShoppingViewOptions)


    /**
     * Sets the [EmbeddedCartFactory] which used for rendering the Cart within the Fullscreen player.
     * If Cart is not required, it is not mandatory to set the factory.
     */
    fun setEmbeddedCartFactory(embeddedCartFactory: EmbeddedCartFactory)

    /**
     * Sets the behaviour of shopping cart in fullscreen player upon clicking the cart.
     */
    fun setShoppingCartBehaviour(cartBehaviour: CartBehaviour)

    /**
     * Sets the value of number of items in the cart.
     * Value of number of items in the cart should be set also in case of [CartBehaviour.Embedded] in order to keep ui counter in
     * sync with the embedded cart state.
     */
    fun setNumberOfItemsInCart(numberOfItem: Int)

    /**
     * Retrieves the number of items in the shopping cart.
     */
    fun getNumberOfItemsInCart(): Int

    /**
     * Sets or clears the [CtaButtonStatus].
     *
     * Strongly recommended to be called if the [OnCtaButtonClickListener] is set.
     * The idea is to set this property when the product action is in-progress, succeed or failed.
     */
    fun setCtaButtonStatus(ctaButtonStatus: CtaButtonStatus?)

    /**
     * Opens the shopping cart if the corresponding [CartBehaviour] is used.
     */
    fun openShoppingCart()

    /**
     * Allows the Firework SDK to track conversion of product purchase(s) in the host application.
     *
     * This method should be invoked when a user has successfully completed the checkout in the destination app.
     *
     * @param orderId custom value and must be consistent across payload.
     * @param value the total price of order, i.e. $100.
     * @param currencyCode the ISO 4217 code of the currency that is used with `value`, i.e. USD.
     * @param countryCode the ISO 3166 code of the country that is presented the content, i.e. US.
     * @param additionalInfo any key-values that can be used to provide additional context about the purchase, i.e. [discount: "$10", shippingcost: "$5"]
     */
    fun trackPurchase(
        orderId: String,
        value: Double? = null,
        currencyCode: String? = null,
        countryCode: String? = null,
        additionalInfo: Map<String, String> = mutableMapOf()
    )

    /**
     * Can be used to dismiss Overlay product card, Shopping Feed with embedded Product Details Fragment hierarchy and remove pin from channel.
     */
    fun dismiss()


    /**
     * Single shared instances. A product action goes from Loading to Success or Error, and passing
     * null to setCtaButtonStatus clears the status.
     */
    sealed class CtaButtonStatus {
        /**
         * Should be called once product action process is completed successfully
         */
        object Success : CtaButtonStatus()

        /**
         * Should be called once product action process is initiated
         */
        object Loading : CtaButtonStatus()

        /**
         * Should be called once product action process failed
         */
        object Error : CtaButtonStatus()
    }

    /**
     * These listeners are fun interfaces, so a Kotlin lambda can be passed, and each setter
     * accepts null to clear it. unitId may be null.
     */
    fun interface OnProductCardClickListener {
        /**
         * This callback will be called when a user clicks a product card.
         */
        fun onProductCardClick(
            productId: String,
            unitId: String?,
            productWebUrl: String,
            videoInfo: VideoInfo,
        ): Boolean
    }

    fun interface OnCartClickListener {
        /**
         * This callback will be called when a user clicks a shopping cart.
         */
        fun onCartClick(videoInfo: VideoInfo)
    }

    /**
     * Takes the same arguments as the card click listener but is called for the product web link.
     */
    fun interface OnProductLinkClickListener {
        /**
         * This callback will be called when a user clicks a product link.
         */
        fun onProductLinkClick(
            productId: String,
            unitId: String?,
            productWebUrl: String,
            videoInfo: VideoInfo,
        ): Boolean
    }

    /**
     * Only ids from products can be hydrated. completeHydration returns hydrated and untouched
     * products together.
     */
    fun interface OnProductHydrationListener {
        /**
         * Called with the products to hydrate; use [productHydrator] to update them.
         */
        fun onProductHydration(
            products: List<Product>,
            productHydrator: ProductHydrator,
            videoInfo: VideoInfo,
        )
    }

    /**
     * variantId may be null.
     */
    fun interface OnCtaButtonClickListener {
        /**
         * This callback is triggered when the CTA button is clicked by user.
         */
        fun onCtaButtonClick(
            productId: String,
            variantId: String?,
            pageLink: String,
            videoInfo: VideoInfo,
        )
    }

    /**
     * Listener to handle errors occurring in the shopping module.
     */
    fun interface OnShoppingErrorListener {
        /***
         * Triggered when an error occurs during the shopping process.
         *
         * @param error Contains shopping error type information
         */
        fun onShoppingError(
            error: ShoppingError,
        )
    }

    /**
     * Passed to setShoppingCartBehaviour to choose what clicking the cart does in the fullscreen
     * player.
     */
    sealed interface CartBehaviour {
        /**
         * The cart fragment comes from the EmbeddedCartFactory, whose default throws when resumed,
         * so set a factory first. The item count must still be kept in sync with
         * setNumberOfItemsInCart.
         */
        data class Embedded(val title: String): CartBehaviour
        /**
         * Has no fields, so one shared instance serves every caller.
         */
        object Callback : CartBehaviour
        object NoCart : CartBehaviour
    }
}
