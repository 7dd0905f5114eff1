/*
 * Cart icon view whose tint and badge are set by its owner.
 */
package com.zendevia.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.zendevia.shopping.databinding.FwShoppingCartViewBinding

internal class ShoppingCartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding = FwShoppingCartViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Takes a color resource id, resolves it against this view's context and applies it as a color
     * filter over the cart image.
     */
    fun setColor(@ColorRes color: Int) {
        binding.ivShoppingCart.setColorFilter(ContextCompat.getColor(context, color))
    }

    /**
     * The badge shows only when the cart is not empty.
     */
    fun setIsEmpty(isEmpty: Boolean) {
        binding.badge.isVisible = isEmpty.not()
    }
}
