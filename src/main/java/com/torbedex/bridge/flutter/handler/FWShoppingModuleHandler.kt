package com.torbedex.bridge.flutter.handler

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.shopping.LinkButtonOptions
import com.zendevia.shopping.ProductDetailsOptions
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingViewOptions
import com.torbedex.bridge.flutter.models.FWShoppingModuleCallMethod
import com.torbedex.bridge.flutter.utils.FWEventUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The shopping_module channel: Dart's calls reach the SDK's [Shopping], and the shopping events
 * (CTA, cart, custom product card and link taps) go back to Dart on the same channel.
 */
class FWShoppingModuleHandler(private val channel: MethodChannel) : MethodChannel.MethodCallHandler {
    /** The SDK's Shopping, as the started SDK holds it. */
    private val shopping: Shopping
        get() = GlobalDiScope.provide(createKey("", Shopping::class.java), ParametersHolder())
            ?: error("SDK is not initialized")

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (FWShoppingModuleCallMethod.values().firstOrNull { it.rawValue == call.method }) {
            FWShoppingModuleCallMethod.Init -> {
                shopping.setOnCtaButtonClicked { productId, variantId, pageLink, videoInfo ->
                    FWEventUtils.sendCtaButtonClick(channel, productId, variantId, pageLink, videoInfo.toPlaybackDetails(), null, null)
                }
                shopping.setOnCartClickListener { FWEventUtils.sendCartIconClick(channel, it.toPlaybackDetails()) }
            }
            FWShoppingModuleCallMethod.SetCartIconVisible ->
                shopping.setShoppingCartBehaviour(if (call.arguments == true) Shopping.CartBehaviour.Callback else Shopping.CartBehaviour.NoCart)
            FWShoppingModuleCallMethod.SetCartItemCount -> shopping.setNumberOfItemsInCart((call.arguments as Number).toInt())
            FWShoppingModuleCallMethod.SetCustomClickLinkButtonEnabled -> shopping.setOnProductLinkClickListener(
                if (call.arguments == true) Shopping.OnProductLinkClickListener { productId, unitId, url, videoInfo ->
                    FWEventUtils.sendCustomLinkButtonClick(channel, url, productId, unitId, videoInfo.toPlaybackDetails())
                    true
                } else null
            )
            FWShoppingModuleCallMethod.SetProductInfoViewConfiguration -> {
                val linkButton = call.argument<Map<String, Any?>>("linkButton")
                shopping.setShoppingViewOptions(ShoppingViewOptions(productDetailsOptions = ProductDetailsOptions(
                    linkButtonOptions = LinkButtonOptions(isVisible = linkButton?.get("isHidden") != true))))
            }
            FWShoppingModuleCallMethod.SetCustomTapProductCardEnabled -> shopping.setOnProductCardClickListener(
                if (call.arguments == true) Shopping.OnProductCardClickListener { productId, unitId, url, videoInfo ->
                    FWEventUtils.sendCustomProductCardTap(channel, url, productId, unitId, videoInfo.toPlaybackDetails())
                    true
                } else null
            )
            FWShoppingModuleCallMethod.ShowShoppingCTALoader -> shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading)
            FWShoppingModuleCallMethod.CompleteShoppingCTAHandlingProcess -> shopping.setCtaButtonStatus(
                if (call.argument<Boolean>("success") == false) Shopping.CtaButtonStatus.Error else Shopping.CtaButtonStatus.Success
            )
            null -> return result.notImplemented()
        }
        result.success(null)
    }
}
