/*
 * A horizontal list of product cards that snaps to a card and draws either the default card or the
 * host's custom card. Each bind reads the current shopping view options and builds a new adapter
 * with matching sizes, padding and spacing. It then turns each product into a default or custom
 * card item for the adapter. A tap on a card calls the bind caller's handler with that product.
 * The accessibility focus listener is kept on the view so each new adapter gets it.
 */
package com.zendevia.shopping.view.productcards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.dpToPx
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.product.Product
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.di.scope.lazyInject
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.ProductCardsOptions
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.DefaultShopping
import com.zendevia.shopping.internal.ShoppingProductUtils
import com.zendevia.shopping.internal.productdetails.DiModuleInstaller
import com.zendevia.shopping.view.HorizontalSpaceItemDecoration

/**
 * The product cards over a video: a horizontal list that snaps to a card, of the default card or
 * of the host's custom card, as the shopping view options' [ProductCardsOptions] say. A tap on a
 * card hands its product to the listener given to [bind].
 */
class ProductCardsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs), ScopeComponent {

    /** The image loader's module, under the global scope that holds the Context and the shopping options. */
    override val scope: DiScope = scope(DiModuleInstaller).apply { bind(GlobalDiScope) }

    /**
     * Each dependency is resolved from this view's scope on first use, not at construction.
     */
    private val imageLoader: ImageLoader by lazyInject()
    private val shopping: DefaultShopping by lazyInject()
    private val localeProvider: LocaleProvider by lazyInject()
    private val snapHelper: LinearSnapHelper by lazyInject()
    /**
     * Kept on the view because bind replaces the adapter; the stored listener is handed to each
     * new one.
     */
    private var onAccessibilityFocused: (View, Int) -> Unit = { _, _ -> }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        clipToPadding = false
        // Attaching in init resolves the injected snap helper at once and makes flings stop on a
        // card.
        snapHelper.attachToRecyclerView(this)
    }

    /** Shows a card for each of [products] of the video of [videoInfo]. */
    fun bind(products: List<Product>, videoInfo: VideoInfo, onProductClick: (Product) -> Unit) {
        // Options are read once per call, so a later change of view options shows only after the
        // next bind.
        val viewOptions = shopping.viewOptionsState.value
        val options = viewOptions.productCardsOptions
        // Non-null only for custom cards; every null fallback below gives the default card's sizes
        // and spacing.
        val custom = options as? ProductCardsOptions.Custom
        // The default card takes the width of the list and the height of its content.
        val cards = ProductCardsAdapter(
            imageLoader,
            custom?.widthPx ?: LayoutParams.MATCH_PARENT,
            custom?.heightPx ?: LayoutParams.WRAP_CONTENT,
            custom?.customViewProvider ?: { error("The default product cards have no custom card") },
            videoInfo,
        )
        // The default 8 dp is used both as start and end padding and as the gap between cards,
        // unless the custom options give their own.
        val space = 8f.dpToPx(context)
        val padding = custom?.cardViewStartEndPadding ?: space
        // Only start and end change, so top and bottom padding set elsewhere are kept; with
        // clipToPadding off, cards scroll into that padding.
        setPaddingRelative(padding, paddingTop, padding, paddingBottom)
        // Clearing old decorations first keeps repeated binds from adding gaps twice between
        // cards.
        while (itemDecorationCount > 0) removeItemDecorationAt(0)
        addItemDecoration(HorizontalSpaceItemDecoration(custom?.spaceBetweenItems ?: space))
        adapter = cards
        // Re-registers the stored listener, since the call also forwards it to the adapter just
        // created.
        setOnAccessibilityFocusListener(onAccessibilityFocused)
        val locale = localeProvider.locale
        cards.submitList(
            products.map { product ->
                val unit = product.units.firstOrNull()
                // The card's position is ignored; the click always hands over this card's product.
                val onItemClick = { _: Int -> onProductClick(product) }
                when (options) {
                    is ProductCardsOptions.Default -> ProductCardItemDefault(
                        productId = product.internalId,
                        productName = product.name,
                        priceLabel = ShoppingProductUtils.formatPrice(unit?.price, locale, ""),
                        originalPriceLabel = unit?.originalPrice?.let { ShoppingProductUtils.formatPrice(it, locale, "") },
                        productImageUrl = product.mainProductImage?.url,
                        ctaLabel = context.getString(
                            if (options.ctaButtonText == ProductCardsOptions.Text.BUY_NOW) {
                                // Only the BUY_NOW text gives the buy-now label; any other value
                                // gives the shop-now label.
                                R.string.fw_shopping__buy_now
                            } else {
                                R.string.fw_shopping__shop_now
                            },
                        ),
                        isCtaVisible = options.isCtaVisible,
                        isPriceVisible = options.isPriceVisible && !product.hidePrice,
                        onItemClick = onItemClick,
                        themedResources = ProductCardItemDefault.getThemedResources(viewOptions.theme == ShoppingTheme.DARK),
                        cornerRadius = options.cornerRadius ?: ProductCardsOptions.Default.DEFAULT_CORNER_RADIUS_DP,
                    )
                    is ProductCardsOptions.Custom -> ProductCardItemCustom(
                        ProductCardDetails(
                            productId = product.id.orEmpty(),
                            unitId = unit?.id.orEmpty(),
                            units = product.units.map { UnitDetails(it.id, it.price.toPrice(), it.originalPrice?.toPrice()) },
                            productImageUrl = product.mainProductImage?.url,
                            productTitle = product.name,
                            price = unit?.price?.toPrice(),
                            originalPrice = unit?.originalPrice?.toPrice(),
                            description = product.description.orEmpty(),
                            isAvailable = product.isAvailable,
                        ),
                        onItemClick,
                    )
                }
            },
        )
    }

    /** Called with a card and its position when TalkBack's focus reaches it. */
    fun setOnAccessibilityFocusListener(listener: (View, Int) -> Unit) {
        // Stored so the next bind can re-apply it, and passed at once to the current adapter if it
        // is a ProductCardsAdapter.
        onAccessibilityFocused = listener
        (adapter as? ProductCardsAdapter)?.setOnAccessibilityFocusListener(listener)
    }

    /**
     * Converts a money value to the custom card's price, carrying the amount and the name of the
     * currency code.
     */
    private fun com.zendevia.common.product.Money.toPrice() = Price(amount, currencyCode.name)
}
