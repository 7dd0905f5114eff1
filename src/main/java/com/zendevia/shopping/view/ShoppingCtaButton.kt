/*
 * A call-to-action button whose loader, dim overlay, label and enabled state are all set at once
 * from a UiState. Clicks on the inner button go through setOnSingleClick and are forwarded to
 * whichever listener was last passed to setOnClickListener. The companion factories build the
 * three usual states.
 */
package com.zendevia.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingCtaButtonOptions
import com.zendevia.shopping.databinding.FwShoppingBtnCtaButtonBinding
import com.zendevia.utility.setOnSingleClick

internal class ShoppingCtaButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val binding = FwShoppingBtnCtaButtonBinding.inflate(LayoutInflater.from(context), this, true)

    private var clickListener: OnClickListener? = null

    init {
        // The listener is read at click time, so a listener set later still receives clicks.
        binding.button.setOnSingleClick { view: View? -> clickListener?.onClick(view) }
    }

    fun bind(state: UiState) {
        binding.apply {
            loader.isVisible = state.isLoaderVisible
            dimOverlay.isVisible = state.isDimOverlayVisible
            button.text =
                when (state.text) {
                    ShoppingCtaButtonOptions.Text.ADD_TO_CART -> context.getString(R.string.fw_shopping__add_to_cart)
                    ShoppingCtaButtonOptions.Text.SHOP_NOW -> context.getString(R.string.fw_shopping__shop_now)
                    // While loading, the label is blank so only the loader shows.
                    ShoppingCtaButtonOptions.Text.NONE -> ""
                }
            button.isEnabled = state.isClickAllowed
            loader.setIndeterminateProgressColor(state.loaderColor)
        }
    }

    /**
     * The listener is set on the frame and also stored for forwarding, so clicks on the inner
     * button reach the same listener.
     */
    override fun setOnClickListener(clickListener: OnClickListener?) {
        super.setOnClickListener(clickListener)
        this.clickListener = clickListener
    }

    data class UiState(
        val text: ShoppingCtaButtonOptions.Text = ShoppingCtaButtonOptions.Text.ADD_TO_CART,
        val isLoaderVisible: Boolean = false,
        val isDimOverlayVisible: Boolean = false,
        val isClickAllowed: Boolean = false,
        val loaderColor: Int
    ) {
        companion object {
            /**
             * loading shows the loader with no text and no clicks. disabled dims the button but
             * keeps its text. enabled is the only state that allows clicks.
             */
            fun loading(loaderColor: Int) = UiState(
                text = ShoppingCtaButtonOptions.Text.NONE,
                isLoaderVisible = true,
                loaderColor = loaderColor
            )
            fun disabled(text: ShoppingCtaButtonOptions.Text, loaderColor: Int) = UiState(
                text = text,
                isDimOverlayVisible = true,
                loaderColor = loaderColor
            )

            fun enabled(text: ShoppingCtaButtonOptions.Text, loaderColor: Int) = UiState(
                text = text,
                isClickAllowed = true,
                loaderColor = loaderColor
            )
        }
    }
}
