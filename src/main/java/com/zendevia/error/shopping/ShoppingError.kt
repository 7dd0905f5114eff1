/*
 * Sorts shopping failures into one sealed branch per action: opening the cart, product info, CTA
 * clicks and product cards. ShoppingError does not extend FwError, unlike the ads and share
 * errors.
 */
package com.zendevia.error.shopping

sealed interface ShoppingError {
    sealed interface OpenCartError : ShoppingError {
        object CartEmptyError : OpenCartError
    }

    sealed interface ShowProductInfoError : ShoppingError {
        object NullProductId : ShowProductInfoError

        object NullUnitId : ShowProductInfoError

        object NullProductWebUrl : ShowProductInfoError

        object FailedToLaunchUrl : ShowProductInfoError
    }

    sealed interface CtaButtonClickError : ShoppingError {
        /**
         * Same-named objects in other branches, such as NullProductId, are distinct types.
         */
        object NullProductId : CtaButtonClickError
        object NullProductUrl : CtaButtonClickError
        object NullCartActionListener : CtaButtonClickError
        object NullProductUnitId : CtaButtonClickError

        object InvalidState : CtaButtonClickError

        object Timeout : CtaButtonClickError
    }

    sealed interface ProductCardError : ShoppingError {
        object NullProductId : ProductCardError

        object NullProductWebUrl : ProductCardError

        object NullUnitId : ProductCardError

        /**
         * A plain class, so two instances are equal only if identical, even with the same message.
         */
        class CustomProductCardFeatureNotAvailable(
            val message: String = "Custom product card feature is not enabled",
        ) : ProductCardError
    }
}
