/*
 * Inflates the key-moment layout into itself and shows either its dark variant or its light
 * variant.
 */
package com.zendevia.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.zendevia.shopping.databinding.FwShoppingKeyMomentViewBinding

internal class ProductKeyMomentView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    val binding: FwShoppingKeyMomentViewBinding = FwShoppingKeyMomentViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Call this after construction. Afterwards exactly one of the two variants is visible, chosen
     * by isDark.
     */
    fun init(isDark: Boolean) {
        binding.keyMomentDark.isVisible = isDark
        binding.keyMomentLight.isVisible = !isDark
    }
}
