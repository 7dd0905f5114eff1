/*
 * Bridges Dart's shopping_module method channel to the SDK's Shopping object. onMethodCall matches
 * the call name to a FWShoppingModuleCallMethod, applies it to Shopping and replies. Init installs
 * the listeners that send CTA, cart, card and hydration events back to Dart through FWEventUtils
 * on the same channel. Product hydration is a round trip: the hydration listener asks Dart for
 * details, and the private ProductHydrator.hydrate extension applies the list Dart returns. Init
 * and SetCustomTapProductCardEnabled both install the shared productClick listener when custom
 * card taps are off.
 */
package com.torbedex.bridge.flutter.handler

import com.zendevia.common.product.CurrencyCode
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.shopping.LinkButtonOptions
import com.zendevia.shopping.ProductDetailsOptions
import com.zendevia.shopping.ProductHydrator
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingViewOptions
import com.torbedex.bridge.flutter.models.FWShoppingModuleCallMethod
import com.torbedex.bridge.flutter.utils.FWEventUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The shopping_module channel: Dart's calls reach the SDK's [Shopping], and the shopping events
 * (CTA, cart, product, custom product card and link taps, product hydration) go back to Dart on the
 * same channel.
 */
class FWShoppingModuleHandler(private val channel: MethodChannel) : MethodChannel.MethodCallHandler {
    /** The SDK's Shopping, as the started SDK holds it. */
    private val shopping: Shopping
        get() = GlobalDiScope.provide(createKey("", Shopping::class.java), ParametersHolder())
            ?: error("SDK is not initialized")

    /** A product tapped while Dart handles no card taps: Dart hears it and the SDK opens the product. */
    private val productClick = Shopping.OnProductCardClickListener { productId, unitId, url, videoInfo ->
        FWEventUtils.sendProductClick(channel, url, productId, unitId, videoInfo.toPlaybackDetails())
        // Returns false, whereas the custom card and link listeners below return true.
        false
    }

    /**
     * Every recognized call ends in result.success(null), and an unrecognized name gets
     * notImplemented and returns early, so no call is answered twice. If Shopping cannot be
     * provided, the getter's error throws out of this method before any reply.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // firstOrNull yields null for a name that no FWShoppingModuleCallMethod has as its
        // rawValue, and null selects the notImplemented branch.
        when (FWShoppingModuleCallMethod.values().firstOrNull { it.rawValue == call.method }) {
            // Each Init call registers the full set of listeners again, with productClick as the
            // card listener.
            FWShoppingModuleCallMethod.Init -> {
                shopping.setOnCtaButtonClicked { productId, variantId, pageLink, videoInfo ->
                    FWEventUtils.sendCtaButtonClick(channel, productId, variantId, pageLink, videoInfo.toPlaybackDetails(), null, null)
                }
                shopping.setOnCartClickListener { FWEventUtils.sendCartIconClick(channel, it.toPlaybackDetails()) }
                shopping.setOnProductCardClickListener(productClick)
                // Dart's answer hydrates the products; an error or none leaves them as they were.
                shopping.setOnProductHydrationListener { products, hydrator, videoInfo ->
                    FWEventUtils.sendUpdateProductDetails(channel, products, videoInfo.toPlaybackDetails(), object : MethodChannel.Result {
                        override fun success(result: Any?) {
                            // hydrate ignores an answer that is not a list, so a malformed success
                            // still reaches completeHydration.
                            hydrator.hydrate(result)
                            hydrator.completeHydration()
                        }
                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { hydrator.completeHydration() }
                        override fun notImplemented() { hydrator.completeHydration() }
                    })
                }
            }
            // Only a Boolean true selects Callback; false, null or any other value means NoCart.
            FWShoppingModuleCallMethod.SetCartIconVisible ->
                shopping.setShoppingCartBehaviour(if (call.arguments == true) Shopping.CartBehaviour.Callback else Shopping.CartBehaviour.NoCart)
            // The argument must be a Number. toInt truncates, so 2.9 becomes 2, and null or a
            // non-number throws ClassCastException.
            FWShoppingModuleCallMethod.SetCartItemCount -> shopping.setNumberOfItemsInCart((call.arguments as Number).toInt())
            // true installs a listener that sends the link tap to Dart; any other value passes
            // null.
            FWShoppingModuleCallMethod.SetCustomClickLinkButtonEnabled -> shopping.setOnProductLinkClickListener(
                if (call.arguments == true) Shopping.OnProductLinkClickListener { productId, unitId, url, videoInfo ->
                    FWEventUtils.sendCustomLinkButtonClick(channel, url, productId, unitId, videoInfo.toPlaybackDetails())
                    true
                } else null
            )
            // Only linkButton.isHidden is read, and the button stays visible unless that value is
            // exactly true. So {isHidden: true} hides it, while a missing map or {isHidden: "yes"}
            // shows it.
            FWShoppingModuleCallMethod.SetProductInfoViewConfiguration -> {
                val linkButton = call.argument<Map<String, Any?>>("linkButton")
                shopping.setShoppingViewOptions(ShoppingViewOptions(productDetailsOptions = ProductDetailsOptions(
                    linkButtonOptions = LinkButtonOptions(isVisible = linkButton?.get("isHidden") != true))))
            }
            // Any value but true falls back to productClick, the same listener Init installs.
            FWShoppingModuleCallMethod.SetCustomTapProductCardEnabled -> shopping.setOnProductCardClickListener(
                if (call.arguments == true) Shopping.OnProductCardClickListener { productId, unitId, url, videoInfo ->
                    FWEventUtils.sendCustomProductCardTap(channel, url, productId, unitId, videoInfo.toPlaybackDetails())
                    true
                } else productClick
            )
            FWShoppingModuleCallMethod.ShowShoppingCTALoader -> shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading)
            // Only an explicit false for success gives Error; true, a missing key or null all give
            // Success.
            FWShoppingModuleCallMethod.CompleteShoppingCTAHandlingProcess -> shopping.setCtaButtonStatus(
                if (call.argument<Boolean>("success") == false) Shopping.CtaButtonStatus.Error else Shopping.CtaButtonStatus.Success
            )
            null -> return result.notImplemented()
        }
        result.success(null)
    }
}

/**
 * Dart's answer to updateProductDetails: a list of maps, each keyed by productId and by the names of
 * [ProductHydrator.ProductBuilder]'s members; "variant" is a list of maps keyed by id and by the names
 * of [ProductHydrator.ProductVariantBuilder]'s members (currency: an ISO 4217 code).
 */
private fun ProductHydrator.hydrate(answer: Any?) = (answer as? List<*>)?.filterIsInstance<Map<*, *>>()?.forEach { product ->
    hydrate(product["productId"] as? String ?: return@forEach) {
        (product["name"] as? String)?.let { name(it) }
        (product["description"] as? String)?.let { description(it) }
        (product["isAvailable"] as? Boolean)?.let { isAvailable(it) }
        (product["variant"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.forEach { unit ->
            variant(unit["id"] as? String ?: return@forEach) {
                (unit["name"] as? String)?.let { name(it) }
                (unit["url"] as? String)?.let { url(it) }
                (unit["isAvailable"] as? Boolean)?.let { isAvailable(it) }
                (unit["price"] as? Number)?.let { price(it.toDouble()) }
                (unit["currency"] as? String)?.let { code ->
                    CurrencyCode.values().firstOrNull { it.name.equals(code, ignoreCase = true) }?.let { currency(it) }
                }
                (unit["imageUrl"] as? String)?.let { imageUrl(it) }
                // Each variant lambda ends with its builder receiver as its value. Variants
                // without a String id are skipped, and a currency is set only when a CurrencyCode
                // name equals it, ignoring case.
                this
            }
        }
        // A product without a String productId is skipped before hydrate is called. Fields that
        // are absent or of another type leave the builder untouched.
        this
    }
}
