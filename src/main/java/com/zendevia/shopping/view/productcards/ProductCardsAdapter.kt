/*
 * Feeds a RecyclerView with product cards of two kinds: default cards filled field by field from
 * an inflated layout, and custom cards that host a view from a supplied factory. getItemViewType
 * maps each item's subtype to a layout resource id. onCreateViewHolder inflates that layout at the
 * fixed card size, and onBindViewHolder passes the item to the holder's bind. DiffCallback matches
 * items by productId and compares contents only between items of the same subtype. The
 * accessibility-focus listener is shared state that default-card delegates read when they fire, so
 * setting it later also affects cards already bound.
 */
package com.zendevia.shopping.view.productcards

import android.annotation.SuppressLint
import android.graphics.Outline
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.shopping.R
import com.zendevia.shopping.databinding.FwShoppingProductCardContainerBinding
import com.zendevia.shopping.databinding.FwShoppingProductCardItemBinding

/**
 * cardWidthPx and cardHeightPx are applied to the root of each created card, so all cards share
 * one size; customProductCardViewProvider runs once per custom holder created, not once per bind.
 */
internal class ProductCardsAdapter(
    private val imageLoader: ImageLoader,
    private val cardWidthPx: Int,
    private val cardHeightPx: Int,
    private val customProductCardViewProvider: () -> FwProductCardView,
    private val videoInfo: VideoInfo,
    ) : ListAdapter<ProductCardItem, ProductCardsAdapter.ProductCardViewHolder>(DiffCallback) {

    /**
     * Starts as a no-op so delegates can call it safely before setOnAccessibilityFocusListener
     * replaces it.
     */
    private var onAccessibilityFocused: (View, Int) -> Unit = { _, _ -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCardViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType is a layout resource id from getItemViewType, so these branches must match the
        // ones there; any other value throws.
        return when (viewType) {
            R.layout.fw_shopping__product_card_item -> {
                val binding = FwShoppingProductCardItemBinding.inflate(layoutInflater, parent, false)
                setItemSize(binding.root, cardWidthPx, cardHeightPx)
                ProductCardDefaultViewHolder(binding)
            }

            R.layout.fw_shopping__product_card_container -> {
                val binding = FwShoppingProductCardContainerBinding.inflate(layoutInflater, parent, false)
                setItemSize(binding.root, cardWidthPx, cardHeightPx)
                // Only the root is passed; the custom holder finds its child views by id itself.
                ProductCardCustomViewHolder(binding.root)
            }

            else -> {
                throw IllegalArgumentException("Unknown product card item view type: $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: ProductCardViewHolder, position: Int) {
        // The bind-time position passed here is captured by the click listeners in both holders.
        holder.bind(getItem(position), position)
    }

    /**
     * Mutates the layout params that inflating against parent attached; requestLayout makes the
     * new size take effect.
     */
    private fun setItemSize(view: View, width: Int, height: Int) {
        view.layoutParams.apply {
            this.width = width
            this.height = height
        }
        view.requestLayout()
    }

    /**
     * The else branch matters because holders are recycled; without it, a card with no original
     * price would keep the previous card's struck-through label.
     */
    private fun setOriginalPrice(view: TextView, pcid: ProductCardItemDefault) {
        if (pcid.originalPriceLabel != null) {
            view.paint.isStrikeThruText = true
            view.text = pcid.originalPriceLabel
        } else {
            view.paint.isStrikeThruText = false
            view.text = ""
        }
    }

    /**
     * Runs on every bind and replaces earlier delegates, so index always reflects the latest bind.
     * Focus is detected when node info is built while the view holds accessibility focus.
     */
    private fun setupAccessibility(binding: FwShoppingProductCardItemBinding, index: Int) {
        // Accessibility focus delegate for detecting announcer hits on accessibility focus
        ViewCompat.setAccessibilityDelegate(binding.root, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if (info.isAccessibilityFocused) {
                    onAccessibilityFocused(host, index)
                }
            }
        })

        // Same accessibility focus detection for the CTA container
        ViewCompat.setAccessibilityDelegate(binding.ctaLabelContainer, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if (info.isAccessibilityFocused) {
                    onAccessibilityFocused(host, index)
                }
            }
        })
    }

    /**
     * Example: a ProductCardItemCustom at position 3 yields
     * R.layout.fw_shopping__product_card_container, which onCreateViewHolder then inflates into a
     * ProductCardCustomViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ProductCardItemDefault -> R.layout.fw_shopping__product_card_item
            is ProductCardItemCustom -> R.layout.fw_shopping__product_card_container
            else -> throw IllegalArgumentException("Unknown product card item type: ${item::class.java}")
        }
    }

    /**
     * Common base that lets one adapter bind both card kinds through a single bind call.
     */
    abstract class ProductCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: ProductCardItem, position: Int)
    }

    inner class ProductCardDefaultViewHolder(private val binding: FwShoppingProductCardItemBinding) : ProductCardViewHolder(binding.root) {
        override fun bind(item: ProductCardItem, position: Int) {
            // The cast holds because getItemViewType routes only ProductCardItemDefault to this
            // holder's layout.
            val pcid = item as ProductCardItemDefault
            with(binding) {
                setTheme(binding, pcid.themedResources)
                setCornerRadius(binding, pcid.cornerRadius)

                loadImage(binding, pcid)

                tvProductTitle.text = pcid.productName
                tvPrice.text = pcid.priceLabel

                // The original price shares the price's visibility flag, so hiding the price hides
                // both labels.
                tvPrice.isVisible = pcid.isPriceVisible
                tvOriginalPrice.isVisible = pcid.isPriceVisible

                setOriginalPrice(tvOriginalPrice, pcid)

                binding.root.setOnClickListener { pcid.onItemClick(position) }
                binding.root.contentDescription = "${pcid.productName} ${pcid.priceLabel}"

                tvCtaLabel.text = pcid.ctaLabel
                ctaLabelContainer.contentDescription = pcid.ctaLabel
                ctaLabelContainer.isVisible = pcid.isCtaVisible

                // The focus listener receives layoutPosition, while the click listener uses the
                // position parameter.
                setupAccessibility(binding, layoutPosition)
            }
        }

        private fun loadImage(binding: FwShoppingProductCardItemBinding, pcid: ProductCardItemDefault) {
            // With no URL the placeholder is shown at once; with a URL it is hidden only when the
            // load completes and shown again if it fails.
            pcid.productImageUrl?.let { imageUrl ->
                imageLoader.load(
                    url = imageUrl,
                    imageView = binding.ivProductImage,
                    config = ImageLoaderConfig.Builder()
                        .onLoadCompleted { binding.ivProductPlaceholderContainer.isVisible = false }
                        .onLoadFailed { binding.ivProductPlaceholderContainer.isVisible = true }
                        .build()
                )
            } ?: run {
                binding.ivProductPlaceholderContainer.isVisible = true
            }
        }

        /**
         * getOutline reads the view's current width and height, so the rounding follows later
         * resizes; only the radius is fixed at bind time.
         */
        private fun setCornerRadius(binding: FwShoppingProductCardItemBinding, cornerRadius: Float) {
            // Rounds the card's outline so clipping applies the corner radius
            val outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
                }
            }
            binding.root.outlineProvider = outlineProvider
            binding.root.clipToOutline = true
        }

        /**
         * Resolves every color and drawable from resource ids on each bind, so a recycled card
         * never keeps a previous item's theme.
         */
        private fun setTheme(
            binding: FwShoppingProductCardItemBinding,
            resources: ProductCardItemDefault.ThemedResources
        ) {
            with(binding) {
                val backgroundDrawable = ContextCompat.getDrawable(root.context, resources.getBackgroundDrawableRes())
                val context = root.context
                root.background = backgroundDrawable

                var color = ContextCompat.getColor(context, resources.getTextColorRes())

                tvProductTitle.setTextColor(color)
                tvPrice.setTextColor(color)
                tvCtaLabel.setTextColor(color)
                // SRC_ATOP tints only the arrow icon's opaque pixels with the text color.
                ivCtaLabelArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

                color = ContextCompat.getColor(context, resources.getTextOriginalPriceColorRes())
                tvOriginalPrice.setTextColor(color)

                ivProductPlaceholderBackground.background = ContextCompat.getDrawable(context, resources.getImagePlaceholderBackgroundDrawableRes())
                tvPlaceholderText.setTextColor(ContextCompat.getColor(context, resources.getImagePlaceholderTextColor()))
            }
        }
    }

    inner class ProductCardCustomViewHolder(view: View) : ProductCardViewHolder(view) {
        /**
         * Both views are looked up once per holder and reused on every bind.
         */
        private val customCardContainer: FrameLayout = view.findViewById(R.id.custom_card_container)
        private val overlay: View = view.findViewById(R.id.overlay)
        /**
         * The factory view is added to the container once in init and then rebound for each item.
         */
        private val customCardView: FwProductCardView = customProductCardViewProvider()

        init {
            customCardView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            customCardContainer.addView(customCardView)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun bind(item: ProductCardItem, position: Int) {
            val productCardDetails = (item as ProductCardItemCustom).productCardDetails
            // Every custom card receives the same adapter-wide videoInfo together with its own
            // details.
            customCardView.bind(productCardDetails, videoInfo)

            // Clicks are taken from overlay rather than from customCardView.
            overlay.setOnClickListener {
                item.onItemClick(position)
            }
        }
    }

    fun setOnAccessibilityFocusListener(listener: (View, Int) -> Unit) {
        onAccessibilityFocused = listener
    }

    companion object {
        /**
         * Identity is productId alone. Contents are compared with equals only when both items
         * share a subtype; mixed subtypes return false. For example, an item with id 7 that
         * changes from default to custom counts as the same item with changed contents, so it is
         * rebound.
         */
        private val DiffCallback = object : DiffUtil.ItemCallback<ProductCardItem>() {
            override fun areItemsTheSame(oldItem: ProductCardItem, newItem: ProductCardItem): Boolean {
                return oldItem.productId == newItem.productId
            }

            override fun areContentsTheSame(oldItem: ProductCardItem, newItem: ProductCardItem): Boolean {
                if (newItem is ProductCardItemDefault && oldItem is ProductCardItemDefault) {
                    return newItem == oldItem
                }

                if (newItem is ProductCardItemCustom && oldItem is ProductCardItemCustom) {
                    return newItem == oldItem
                }

                return false
            }
        }
    }
}
