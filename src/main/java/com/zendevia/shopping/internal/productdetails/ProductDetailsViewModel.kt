/*
 * Turns the shared shopping state into an ordered list of row models for a product details screen:
 * an image header, a title with prices, an optional color selector, one row per other selected
 * attribute and a description. Each emission of `sharedState.shoppingState` is mapped into a
 * `ProductDetailsState` and held in `uiState`, which starts eagerly with an empty list. Every new
 * `uiState` value triggers `scrollToSelectedImage`, which may push a `ScrollToImageEvent` carrying
 * an index into that same item list through `events`. `findImageForColor` links a color value to a
 * product image by way of the first unit that carries that color, and both the header and the
 * color selector depend on it.
 */
package com.zendevia.shopping.internal.productdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.DefaultShopping
import com.zendevia.shopping.internal.ShoppingContextHolder
import com.zendevia.shopping.internal.ShoppingProductUtils
import com.zendevia.shopping.internal.VariantAvailabilityChecker
import com.zendevia.shopping.internal.productdetails.colorselector.ColorSelectorState
import com.zendevia.shopping.internal.productdetails.colorselector.ProductColorItem
import com.zendevia.shopping.internal.shared.ShoppingState
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Reads the shared shopping state and the availability checker to build rows, and exposes them as
 * a state flow plus a one-shot event stream.
 */
internal class ProductDetailsViewModel(
    val sharedState: ShoppingViewModel,
    private val variantMatcher: VariantAvailabilityChecker,
    private val localeProvider: LocaleProvider,
    val shopping: DefaultShopping,
    val contextHolder: ShoppingContextHolder,
) : ViewModel() {

    /**
     * Read once when the view model is created, so theme and link-button options stay fixed for
     * its lifetime and later values are not picked up here.
     */
    private val viewOptions = shopping.viewOptionsFlow.value

    /**
     * There is no replay or buffer, so an event emitted while nothing collects `events` is
     * dropped, and `emit` suspends until current collectors take it.
     */
    private val _eventFlow = MutableSharedFlow<ProductDetailsEvent>()
    val events: SharedFlow<ProductDetailsEvent> = _eventFlow.asSharedFlow()

    /**
     * Rebuilt from scratch on each shopping-state change, so the item order is the order of the
     * `add` calls below.
     */
    val uiState: StateFlow<ProductDetailsState> =
        sharedState.shoppingState.map { shoppingState ->
            shoppingState ?: return@map ProductDetailsState(emptyList())

            val product = shoppingState.currentProduct
            val locale = localeProvider.getLocale()

            val items = ArrayList<ProductDetailsItem>()

            // Case is kept as stored here and compared case-insensitively later.
            val currentlySelectedColor = shoppingState.currentUserSelection
                .find { it.category == ProductUnitOption.CATEGORY.COLOR }?.selectedOption
            val productImageToShow = currentlySelectedColor?.let { findImageForColor(product, it) }

            // The header is added only when at least one non-null image has a non-empty url, so a
            // product whose images all lack urls gets no header row.
            if (product.unitsImages.any { !it?.url.isNullOrEmpty() }) {
                // Null and url-less images are dropped and only the first image seen for each
                // position is kept, before sorting by position.
                val images = product.unitsImages
                    .filterNotNull()
                    .filter { it.url.isNotEmpty() }
                    .distinctBy { it.position }
                    .sortedWith(ImagePositionComparator())
                // Index is taken in the filtered header images list. It is -1 when no color is
                // selected or no image matches, and falls back to 0 below.
                val imageIndexToScroll = images.indexOf(productImageToShow)

                items.add(
                    ProductDetailsHeaderItem(
                        id = product.id.orEmpty(),
                        productImages = images,
                        imagePosition = if (imageIndexToScroll < 0) 0 else imageIndexToScroll,
                        theme = viewOptions.theme,
                        hasKeyMoment = shoppingState.currentProductHasKeyMoment,
                        onKeyMomentClicked = shoppingState.onKeyMomentClicked,
                    ),
                )
            }

            // Units are ranked by raw amount, so with prices 5, 20 and 12 the range is formatted
            // from 5 and 20; with no units both ends are null.
            val minPriceUnit = product.units.minByOrNull { it.price.amount }
            val maxPriceUnit = product.units.maxByOrNull { it.price.amount }
            val defaultPriceAmountInformation =
                ShoppingProductUtils.formatPriceRange(
                    locale,
                    minPriceUnit?.price,
                    maxPriceUnit?.price,
                )
            // A selected unit's own price wins over the range, and "N/A" is the last fallback when
            // the range formatter gives null.
            val priceInfo =
                shoppingState.selectedUnit?.price?.let {
                    ShoppingProductUtils.formatPrice(
                        it,
                        Locale.getDefault(),
                        "N/A",
                    )
                }
                    ?: defaultPriceAmountInformation
                    ?: "N/A"

            // Only units with an original price count; with none the range is null.
            val originalPrices = product.units.mapNotNull { it.originalPrice }
            val defaultOriginalPriceAmount =
                ShoppingProductUtils.formatPriceRange(
                    locale,
                    originalPrices.minByOrNull { it.amount },
                    originalPrices.maxByOrNull { it.amount },
                )
            // With a selected unit that has no original price the label is empty rather than a
            // range. Otherwise the unit's own original price wins, then the range over all units,
            // and only a product with no units at all shows "N/A".
            val originalPrice =
                when {
                    shoppingState.selectedUnit != null && shoppingState.selectedUnit?.originalPrice == null -> ""
                    else ->
                        shoppingState.selectedUnit?.originalPrice?.let {
                            ShoppingProductUtils.formatPrice(it, locale, "N/A")
                        }
                            ?: defaultOriginalPriceAmount
                            ?: if (product.units.isEmpty()) "N/A" else ""
                }

            val isLinkButtonVisible =
                viewOptions.productDetailsOptions.linkButtonOptions.isVisible

            val productTitle =
                ProductDetailsTitleItem(
                    id = product.id.orEmpty(),
                    productName = product.name,
                    productPrice = priceInfo,
                    originalPrice = originalPrice,
                    isLinkButtonVisible = isLinkButtonVisible,
                    mainTextColor = ShoppingProductUtils.getTextColorRes(viewOptions.theme),
                    originalPriceTextColorRes =
                        if (viewOptions.theme == ShoppingTheme.DARK) {
                            R.color.fw_shopping__original_price_dark_theme
                        } else {
                            R.color.fw_shopping__original_price_light_theme
                        },
                    hidePrice = product.hidePrice,
                )
            items.add(productTitle)

            // When this is false no selector row is built and color stays among the plain
            // attribute rows below.
            val colorOptionsChips =
                hasColorImages(shoppingState)
            if (colorOptionsChips) {
                // The selector row appears only once the user selection holds a color entry, even
                // if every color has an image.
                val hasSelectedColor = shoppingState.currentUserSelection
                    .find { it.category == ProductUnitOption.CATEGORY.COLOR } != null

                // The set removes repeated color options across units, and its order fixes the
                // index used to pair each color with its image.
                val colors =
                    product.units
                        .flatMap { it.options }
                        .filter { it.isColor() }
                        .toSet()

                // The indexes line up with `colors` only because `hasColorImages` already checked
                // that no color loses its image in `mapNotNull` or the url filter, and both steps
                // keep order.
                val availableColorImages =
                    colors
                        .mapNotNull { colorOption ->
                            findImageForColor(
                                product,
                                colorOption.value,
                            )
                        }
                        .filter { it.url.isNotEmpty() }
                val colorSelector =
                    if (hasSelectedColor) {
                        ProductColorSelectorItem(
                            id = product.id.orEmpty(),
                            dividerColor =
                                if (viewOptions.theme == ShoppingTheme.DARK) {
                                    R.color.fw_shopping__divider_color_dark_theme
                                } else {
                                    R.color.fw_shopping__divider_color_light_theme
                                },
                            viewState =
                                ColorSelectorState(
                                    titleColor =
                                        ShoppingProductUtils.getTextColorRes(
                                            viewOptions.theme,
                                        ),
                                    subTitleColor =
                                        ShoppingProductUtils.getTextColorRes(
                                            viewOptions.theme,
                                        ),
                                    selectedColor =
                                        currentlySelectedColor
                                            ?.lowercase()
                                            ?.replaceFirstChar {
                                                // Lowercases then titlecases the first letter, so
                                                // "RED" is shown as "Red".
                                                if (it.isLowerCase()) it.titlecase(locale) else it.toString()
                                            }
                                            ?: "",
                                    items =
                                        colors.mapIndexed { index, it ->
                                            val available =
                                                variantMatcher.isCombinationAvailable(
                                                    shoppingState,
                                                    it.name,
                                                    it.value,
                                                )

                                            // Names and values are compared lowercased, so "Red"
                                            // and "red" count as the same color.
                                            val isSelected =
                                                currentlySelectedColor?.lowercase() ==
                                                    it.value.lowercase()

                                            // True only for the color the user just tapped,
                                            // matching both option name and value.
                                            val isCurrentlyClicked =
                                                shoppingState.userIntentionAttribute?.name?.lowercase() ==
                                                    it.name.lowercase() &&
                                                    shoppingState.userIntentionAttribute?.selectedOption?.lowercase() ==
                                                    it.value.lowercase()

                                            // A selected color shows as selected when it is
                                            // available. An unavailable one shows as selected only
                                            // if it is also the one just tapped: selected,
                                            // unavailable red that was not just tapped is shown
                                            // unselected.
                                            ProductColorItem(
                                                colorOption = it,
                                                image = availableColorImages[index],
                                                isSelected = (isSelected && available) || (isCurrentlyClicked && isSelected && !available),
                                                isAvailable = available,
                                                themedResources =
                                                    if (viewOptions.theme == ShoppingTheme.DARK) {
                                                        ProductColorItem.DARK_THEME
                                                    } else {
                                                        ProductColorItem.LIGHT_THEME
                                                    },
                                            )
                                        },
                                ),
                        )
                    } else {
                        null
                    }
                colorSelector?.also { items.add(it) }
            }

            // Color is taken out of the attribute rows only when the selector above handles it, so
            // it is never shown twice.
            val otherAttributes =
                if (colorOptionsChips) {
                    shoppingState.currentUserSelection.filter { shoppingAttribute ->
                        shoppingAttribute.category != ProductUnitOption.CATEGORY.COLOR
                    }
                } else {
                    shoppingState.currentUserSelection
                }

            // The attribute the user just changed is always marked available, and every other one
            // is checked against the current combination.
            val attributes =
                otherAttributes.map { a ->
                    val isAvailable =
                        if (a.name == shoppingState.userIntentionAttribute?.name) {
                            true
                        } else {
                            variantMatcher.isCombinationAvailable(
                                shoppingState,
                                a.name,
                                a.selectedOption.orEmpty(),
                            )
                        }
                    ProductDetailsAttributeItem(
                        id = product.id.orEmpty(),
                        attribute = a,
                        title = a.name,
                        subTitle = a.selectedOption.orEmpty(),
                        isAvailable = isAvailable,
                        themedResources =
                            if (viewOptions.theme == ShoppingTheme.DARK) {
                                ProductDetailsAttributeItem.DEFAULT_ATTRIBUTE_TITLE
                            } else {
                                ProductDetailsAttributeItem.DEFAULT_ATTRIBUTE_SUBTITLE
                            },
                    )
                }

            items.addAll(attributes)

            // An empty or null description adds no row.
            if (!product.description.isNullOrEmpty()) {
                items.add(
                    ProductDetailsDescriptionItem(
                        product.id.orEmpty(),
                        product.description.orEmpty(),
                        titleTextColorRes = ShoppingProductUtils.getTextColorRes(viewOptions.theme),
                        textColorRes = ShoppingProductUtils.getTextColorRes(viewOptions.theme),
                    ),
                )
            }
            // `Eagerly` starts this mapping in `viewModelScope` at construction, so collectors of
            // `uiState` see the empty list only until the first shopping state arrives.
            ProductDetailsState(items)
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = ProductDetailsState(items = emptyList()),
        )

    init {
        // Runs after `uiState` is set up, since the companion reads `uiState.value` on each
        // emission.
        viewModelScope.launch {
            uiState.collect { scrollToSelectedImage(this@ProductDetailsViewModel) }
        }
        // And each time the sheet is expanded.
        viewModelScope.launch { ProductDetailsStateCollector(this@ProductDetailsViewModel).collect() }
    }

    /**
     * Matches the color case-insensitively against the first unit carrying it, then looks up that
     * unit's image id among `unitsImages`.
     */
    @Suppress("detekt:ReturnCount")
    fun findImageForColor(
        product: Product,
        selectedColor: String,
    ): ProductImage? {
        val imageId =
            product.units.firstOrNull { shoppingProductUnit ->
                shoppingProductUnit.options.any { colorOption ->
                    colorOption.isColor() &&
                        colorOption.value.lowercase() == selectedColor.lowercase()
                }
            }?.image?.id
        // Returns the first matching image, even when several entries share an id.
        return product.unitsImages.firstOrNull { unitImage -> unitImage?.id == imageId }
    }

    // True when every distinct color option has an image with a non-empty url.
    private fun hasColorImages(state: ShoppingState): Boolean {
        val product = state.currentProduct
        // The same color set is computed three times, and the test passes only when that set is
        // non-empty and no color was dropped. Two colors with only one image found gives 1 against
        // 2, which is false.
        return product.units
            .flatMap { it.options }
            .filter { it.isColor() }
            .toSet()
            .mapNotNull { findImageForColor(product, it.value) }
            .filter { it.url.isNotEmpty() }
            .run {
                product.units
                    .flatMap { it.options }
                    .filter { it.isColor() }
                    .toSet()
                    .isNotEmpty() && this.size == product.units
                    .flatMap { it.options }
                    .filter { it.isColor() }
                    .toSet()
                    .size
            }
    }

    companion object {
        /**
         * Reads the latest shopping and UI state instead of taking them as arguments, so it
         * depends on `uiState` already holding the list built from that shopping state.
         */
        @JvmStatic
        fun scrollToSelectedImage(viewModel: ProductDetailsViewModel) {
            val shoppingState = viewModel.sharedState.shoppingState.value
            // Nothing is scrolled until the user has picked an attribute, and an empty list also
            // stops early.
            val newlyClickedAttribute = shoppingState?.userIntentionAttribute ?: return
            val uiState = viewModel.uiState.value
            val uiItems = uiState.items
            if (uiItems.isEmpty()) return

            val selectedColorAttribute =
                newlyClickedAttribute.category == ProductUnitOption.CATEGORY.COLOR

            // Finds the first attribute row, other than the one just clicked (names compared
            // lowercased), that is now unavailable.
            val unselectedPreselectedAttribute =
                uiItems.firstNotNullOfOrNull { item ->
                    if (item is ProductDetailsAttributeItem &&
                        !item.isAvailable &&
                        !item.attribute.name.lowercase().equals(newlyClickedAttribute.name.lowercase())
                    ) {
                        item
                    } else {
                        null
                    }
                }
            // A non-color click targets the color selector row, and a color click targets the
            // first unavailable other attribute. In both cases -1 means there is no such row.
            val position =
                if (!selectedColorAttribute) {
                    uiItems.indexOfFirst { item -> item is ProductColorSelectorItem }
                } else if (unselectedPreselectedAttribute == null) {
                    -1
                } else {
                    uiItems.indexOf(unselectedPreselectedAttribute)
                }
            if (position != -1) {
                // `emit` suspends, so it is launched in the view model's scope instead of being
                // called directly from this non-suspending function.
                viewModel.viewModelScope.launch {
                    viewModel._eventFlow.emit(
                        ProductDetailsEvent.ScrollToImageEvent(position),
                    )
                }
            }
        }
    }
}
